/*
 * Turns the TO, CC and BCC fields of a mail form into recipient records. makeRcvInfoParse splits
 * each field into tokens and uses getAddress to separate an address from its display name. It
 * classifies each token by its leading character or an '@' into an OrgInfoVO, and hands that
 * type's list to the common broker's parseOrgData. The broker's answer is then checked entry by
 * entry. The first entry whose isExist or isSingleExist is false, or whose isNotAllowDept flag is
 * set, stops all parsing with an error code; otherwise each entry yields one MailRcvInfoVO plus
 * one MailRcvListVO per expanded user. emailParse fills in the user list of plain addresses
 * beforehand.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.broker.CommonBrokerFactory;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailRcvParseService {

	private static List domainList = null;

	/**
	 * <pre>
	 * TO, CC, BCC 로 입력된 사용자를 Receiver 정보로 변환
	 * </pre>
	 */
	public static Map<String, Object> makeRcvInfoParse(FormData formData, SessionUser user, String mailId)
			throws BusinessException {
		Map<String, Object> parseResult = new HashMap<String, Object>();
		// ErrCode starts at "1", meaning no error, and is overwritten with "0", "2" or "99" only
		// by the checks after the broker call; ErrRcvVO stays null unless one of those checks
		// records the offending recipient.
		parseResult.put("ErrCode", "1");
		parseResult.put("ErrRcvVO", null);

		// 그룹사 사용 시 설정
		String orgBoundary = ConfigServiceManager.getInstance().getValue("xclick-system", "//system/mail/org-boundary");

		// The whole parse runs inside one try, so any runtime failure, such as a malformed token,
		// leaves this method as a BusinessException.
		try {
			String rcvTypes[] = { "TO", "CC", "BCC" };
			// rcvTotalList and rcvEmailList live across all three types. rcvTotalList keeps each
			// expanded user once over TO, CC and BCC together, by MailRcvListVO equality, while
			// rcvEmailList gets every expanded entry including repeats.
			List<MailRcvListVO> rcvTotalList = new ArrayList<MailRcvListVO>();
			List<MailRcvListVO> rcvEmailList = new ArrayList<MailRcvListVO>();
			MailRcvInfoVO rcvVO = null;
			OrgInfoVO orgInfoVO = null;

			List<MailRcvInfoVO> rcvTotalInfo = null;
			List<OrgInfoVO> orgInfoList = null;

			for (int z = 0; z < rcvTypes.length; z++) {
				// 수신자목록 (아래 2중첩 루프를 각각의 RECEIVER 타입 (TO, CC, BCC) 에 대해서
				// 수행하여야 한다)
				String rcvData = formData.getString(rcvTypes[z]);
				// An empty field skips that type entirely, so the result map then has no key for
				// it.
				if (!StringUtils.isEmpty(rcvData)) {
					// Semicolons are accepted as separators too: "a;b, c" becomes "a,b, c" and,
					// after trimming, the tokens a, b and c.
					String parseData = StringUtils.replace(rcvData, ";", ",");
					String arrayData[] = StringUtils.tokenizeString2Array(parseData, ",");

					// A fresh list per type makes each broker call see only the tokens of that one
					// type.
					orgInfoList = new ArrayList<OrgInfoVO>();
					for (int i = 0; i < arrayData.length; i++) {
						arrayData[i] = arrayData[i].trim();
						if (!StringUtils.isEmpty(arrayData[i])) {
							String idPair[] = getAddress(arrayData[i]);
							//======================
							// 조직 :  # 으로 시작
							//======================
							if (arrayData[i].startsWith("#")) {
								orgInfoVO = new OrgInfoVO();
		                        orgInfoVO.setMailRcvType(rcvTypes[z]);
		                        orgInfoVO.setOrgIdType("DEPT");
		                        // With no display name the prefix sits on the id, so "#D100" gives
		                        // id "D100" and name "". In the "Name<id>" form the prefix sits on
		                        // the name, so "#Sales<D100>" gives id "D100" and name "Sales".
		                        // The four prefix branches below repeat this rule.
		                        orgInfoVO.setOrgId( idPair[1].length() == 0 ? idPair[0].substring(1) : idPair[0]);
		                        orgInfoVO.setOrgName( (idPair[1].length() > 0 ? idPair[1].substring(1) : "") );
                                orgInfoList.add(orgInfoVO);
							}
							//======================
							// 직급 : * 으로 시작
							//======================
							else if (arrayData[i].startsWith("*")) {
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("TITLE");
                                orgInfoVO.setOrgId( idPair[1].length() == 0 ? idPair[0].substring(1) : idPair[0]);
                                orgInfoVO.setOrgName( (idPair[1].length() > 0 ? idPair[1].substring(1) : "") );
                                orgInfoList.add(orgInfoVO);
							}
							//======================
							// 역할 : ! 으로 시작
                            //======================
							else if (arrayData[i].startsWith("!")) {
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("ROLE");
                                orgInfoVO.setOrgId( idPair[1].length() == 0 ? idPair[0].substring(1) : idPair[0]);
                                orgInfoVO.setOrgName( (idPair[1].length() > 0 ? idPair[1].substring(1) : "") );
                                orgInfoList.add(orgInfoVO);
							}
							//======================
                            // 개인주소록 : % 으로 시작
							//======================
							else if (arrayData[i].startsWith("%")) {
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("MYADDR");
                                orgInfoVO.setOrgId( idPair[1].length() == 0 ? idPair[0].substring(1) : idPair[0]);
                                orgInfoVO.setOrgName( (idPair[1].length() > 0 ? idPair[1].substring(1) : "") );
                                orgInfoList.add(orgInfoVO);
							}
							//======================
                            // 사내주소록 : $ 으로 시작
							//======================
							else if (arrayData[i].startsWith("$")) {
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("ADDR");
                                orgInfoVO.setOrgId( idPair[1].length() == 0 ? idPair[0].substring(1) : idPair[0]);
                                orgInfoVO.setOrgName( (idPair[1].length() > 0 ? idPair[1].substring(1) : "") );
                                orgInfoList.add(orgInfoVO);
							}
							//======================
							// email
							//======================
							else if (arrayData[i].indexOf("@") > 0) {
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("EMAIL");
                                orgInfoVO.setMailEmail(idPair[0]);
                                orgInfoVO.setOrgId(idPair[0]);
                                orgInfoVO.setOrgName(idPair[1]);
                                emailParse(orgInfoVO);
                                orgInfoList.add(orgInfoVO);
							}
							//======================
							// 사용자
							//======================
							else {
                                // Any other token is taken as a user id, and it gets a name only
                                // in the "Name<id>" form.
                                orgInfoVO = new OrgInfoVO();
                                orgInfoVO.setMailRcvType(rcvTypes[z]);
                                orgInfoVO.setOrgIdType("USER");
                                orgInfoVO.setOrgId(idPair[0]);
                                orgInfoVO.setOrgName(idPair[1]);
                                orgInfoList.add(orgInfoVO);
							}
						}
					} // end 1st loop

					// Org 통해서 사용자 parsing 하기
					orgInfoList = CommonBrokerFactory.getBroker().parseOrgData(orgInfoList, true, user.getUserId(), orgBoundary, user.getCompanyId());

					// 가져온 정보 vo 화 한다
					rcvTotalInfo = new ArrayList<MailRcvInfoVO>();
					// The broker's returned list replaces orgInfoList, and its entries carry the
					// existence flags and user lists read below.
					for (OrgInfoVO orgInfo : orgInfoList) {
						rcvVO = new MailRcvInfoVO(mailId);
						rcvVO.setRcvType(orgInfo.getMailRcvType());
						rcvVO.setRcvIdType(orgInfo.getOrgIdType());
						rcvVO.setRcvId(orgInfo.getOrgId());
						rcvVO.setRcvUserEmail(orgInfo.getMailEmail());
						rcvVO.setRcvName(orgInfo.getOrgName());
						rcvVO.setRcvLoginId(orgInfo.getLoginId());

						// An entry with isExist false gives "0", and one that exists but is not
						// single gives "2". The break stops at the first failure, so rcvTotalInfo
						// for this type is never stored.
						if (!orgInfo.isExist() || !orgInfo.isSingleExist()) {
							parseResult.put("ErrCode" , !orgInfo.isExist() ? "0" : (!orgInfo.isSingleExist() ? "2" : "1"));
							parseResult.put("ErrRcvVO", rcvVO);
							break;
						} else if (orgInfo.getBoolean("isNotAllowDept")) {
                            // isNotAllowDept is read only after both existence checks pass, and it
                            // reports "99".
                            parseResult.put("ErrCode" , "99");
                            parseResult.put("ErrRcvVO", rcvVO);
                            break;
                        }

						// Only entries that passed every check become MailRcvInfoVO records for
						// this type.
						rcvTotalInfo.add(rcvVO);

						//===============================================================================================
	                    // 실제 수신대상을 생성한다.
	                    //===============================================================================================
						List<OrgUserListVO> userList = orgInfo.getOrgUserList();
						// Each entry expands to its users; an EMAIL entry built here starts with
						// the single user that emailParse gave it.
						if (userList.size() > 0) {
						    MailRcvListVO tmpVO = null;
	                        for (OrgUserListVO userVO : userList) {
	                            tmpVO = new MailRcvListVO(mailId);
	                            tmpVO.setRcvType(orgInfo.getMailRcvType());
	                            // An id with '@' after its first character marks an external
	                            // address and sets isEmailExists to "Y"; that key is absent from
	                            // the result when no such user occurs. For EMAIL the stored id is
	                            // the user's email, for USER the user id.
	                            if (userVO.getUserId().indexOf("@") > 0) {
	                                tmpVO.setRcvIdType("EMAIL");
	                                parseResult.put("isEmailExists", "Y");
	                            } else {
	                                tmpVO.setRcvIdType("USER");
	                            }
	                            tmpVO.setRcvUserId(tmpVO.getRcvIdType().equals("USER") ? userVO.getUserId() : userVO.getUserEmail());
	                            tmpVO.setRcvName(userVO.getUserName());
	                            tmpVO.setRcvEmail(userVO.getUserEmail());
	                            // The login id is preferred for the display info, with the email
	                            // as fallback when the login id is empty.
	                            tmpVO.setRcvInfo(userVO.getUserName(), !StringUtils.isEmpty(userVO.getLoginId()) ? userVO.getLoginId() : userVO.getUserEmail());

	                            // 중복방지를 위해 목록에 없을때만 추가한다
	                            if (!rcvTotalList.contains(tmpVO)) {
	                                // When equality matches a user already added, even under an
	                                // earlier type, the earlier entry is the one kept.
	                                rcvTotalList.add(tmpVO);
	                            }
	                            // rcvEmailList takes every expanded entry, duplicates included.
	                            rcvEmailList.add(tmpVO);
	                        }
						}
					}  // end 2nd loop

                    String errCode = (String)parseResult.get("ErrCode");
                    // Any code other than "1" ends the loop over types, so later types are not
                    // parsed and the failing type gets no key. rcvList and rcvEmailList are still
                    // put below with what was gathered before the failure.
                    if (!"1".equals(errCode)) {
                        break;
                    }

					// 재조합 정보를 set
					parseResult.put(rcvTypes[z], rcvTotalInfo);
				}
			}

			// receiver list 는 전체 to, cc, bcc 대상 전체를 포함하여야 한다.
			parseResult.put("rcvList", rcvTotalList);
			parseResult.put("rcvEmailList", rcvEmailList);

			return parseResult;
		} catch(Exception e) {
			e.printStackTrace();
			// Every exception, a BusinessException from the broker included, is printed and
			// wrapped in a new BusinessException.
			throw new BusinessException(e);
		} finally {
			if (domainList != null) {
				domainList.clear();
				domainList = null;
			}
		}
	}

	/**
	 * Splits "Name<addr>" at the first '<' and the first '>' into {addr, Name}. Text after '>' is
	 * dropped, and neither part is trimmed. Without both brackets the whole item is the address
	 * and the name is "". If '>' comes before '<', as in "a>b<c", substring throws and the caller
	 * wraps the exception.
	 */
	private static String[] getAddress(String item) {
		String[] idPair = { "", ""};

		if (item.indexOf("<") != -1 && item.indexOf(">") != -1) {
			idPair[0] = item.substring(item.indexOf("<") + 1, item.indexOf(">"));
			idPair[1] = item.substring(0, item.indexOf("<"));
		} else {
			idPair[0] = item;
		}

		return idPair;
	}

	/**
	 * Gives an EMAIL entry a one-user list whose user id and email are both the address and whose
	 * name is the display name; the '@' in that user id is what the expansion loop tests to mark
	 * the entry EMAIL.
	 */
	private static void emailParse(OrgInfoVO orgInfoVO) throws BusinessException {
		boolean isEmail = true;
		String email = orgInfoVO.getMailEmail();
		String rcvName = orgInfoVO.getOrgName();

		if (!isEmail) {
			orgInfoVO.setOrgIdType("USER");
			orgInfoVO.setOrgId("");
			orgInfoVO.setOrgName(rcvName);
			orgInfoVO.setMailEmail(email);
		} else {
            OrgUserListVO tmpVO = new OrgUserListVO();
            tmpVO.setUserId(email);
            tmpVO.setUserName(rcvName);
            tmpVO.setUserEmail(email);
            List<OrgUserListVO> userList = new ArrayList<OrgUserListVO>(1);
            userList.add(tmpVO);
            orgInfoVO.setOrgUserList(userList);
		}
	}

}
