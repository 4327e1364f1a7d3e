/*
 * Manages a user's personal address folders and the rows that place an address into those folders,
 * using DAOs obtained from DAOFactory for each call. Folder records form a tree keyed by a tree
 * id: each child gets its parent's tree id plus "_" and a padded sequence number, and "*" as an up
 * tree id marks the top. Folder id lists travel as form-feed separated strings, which are split
 * into one row per folder or joined back into ids and display names for an AddrVO. The singleton
 * keeps no state of its own beyond its instance.
 */
package mirito.xclick.gw.addr.business;

import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.dao.AddrUserDAO;
import mirito.xclick.gw.addr.dao.AddrUserFolderDAO;
import mirito.xclick.gw.addr.vo.AddrUserFolderVO;
import mirito.xclick.gw.addr.vo.AddrUserVO;
import mirito.xclick.gw.addr.vo.AddrVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddrUserMgr
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AddrUserMgr instance = null;

    public static AddrUserMgr getInstance()
    {
        if ( instance == null )
        {
            synchronized ( AddrUserMgr.class )
            {
                if ( instance == null )
                {
                    instance = new AddrUserMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a folder VO from the request fields plus the given owner; use flag is always set to
     * "Y", and tree id and sort number come from the form as sent.
     */
    public AddrUserFolderVO makeUserFolderVO( FormData formData, String strUserId ) throws BusinessException
    {
        AddrUserFolderVO userFolderVO  = new AddrUserFolderVO();
        userFolderVO.setFolderId    ( formData.getString( "folderId" ) );
        userFolderVO.setUserId      ( strUserId );
        userFolderVO.setFolderName  ( formData.getString( "folderName" ) );
        userFolderVO.setTreeId      ( formData.getString( "treeId" ) );
        userFolderVO.setUpTreeId    ( formData.getString( "upTreeId" ) );
        userFolderVO.setDepth       ( formData.getInt( "depth" ) );
        userFolderVO.setSortNo      ( formData.getInt( "sortNo" ) );
        userFolderVO.setUseYn       ( "Y" );
        return userFolderVO;
    }

    /**
     * Gives the VO the next child slot under its up tree id, using the current maximum tree id and
     * sort number that the DAO returns for that parent.
     */
    public void makeTreeId( AddrUserFolderVO userFolderVO ) throws BusinessException
    {
        AddrUserFolderDAO userFolderDAO  = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );
        SQLData            sqlData        = userFolderDAO.selectMaxTreeId( userFolderVO );

        String strMaxTreeId = sqlData.getString( "maxTreeId", "" );

        String strTreeSeq ;
        // An empty or missing maximum has no "_", so the first child gets sequence 1.
        if ( strMaxTreeId.lastIndexOf( "_" ) == -1 )
        {
            strTreeSeq = "1";
        }
        else
        {
            // Takes the digits after the last "_": for a maximum of "USER_00003" the sequence
            // becomes 4; a non-numeric suffix makes Integer.valueOf throw NumberFormatException.
            int nTreeSeq = Integer.valueOf( strMaxTreeId.substring( strMaxTreeId.lastIndexOf( "_" ) + 1 ) );
            strTreeSeq = String.valueOf( nTreeSeq + 1 );
        }

        // The tree id is the parent id, "_" and the sequence passed through lpad with width 5 and
        // "0"; sort number is the maximum plus one, or 1 when none exists.
        userFolderVO.setTreeId ( userFolderVO.getUpTreeId() + "_" + StringUtils.lpad( strTreeSeq, 5, "0" ) );
        userFolderVO.setSortNo  ( sqlData.getInt( "maxSortNo", 0 ) + 1 );
        userFolderVO.setTreeSeq ( strTreeSeq );
    }

    // 트리 데이터 목록을 폴더 VO 목록으로 변환
    public List<AddrUserFolderVO> makeUserFolderVOs( List<Object> treeDataList ) throws BusinessException
    {
        List<AddrUserFolderVO> userFolderVOs = new ArrayList<AddrUserFolderVO>();

        for ( int i = 0; i < treeDataList.size(); i++ )
        {
            userFolderVOs.add( (AddrUserFolderVO)treeDataList.get( i ) );
        }

        return userFolderVOs;
    }

    /**
     * Returns the user's copy folder, whose name is the locale message for ADDR-000009, creating
     * and storing it when the lookup finds none.
     */
    public AddrUserFolderVO getCopyUserFolder( String strCopyUserId, String strCopyLoginId, String strLocale ) throws BusinessException
    {
                   AddrUserFolderDAO         userFolderDAO     = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );
                   MessageServiceManager    messageServiceManager = MessageServiceManager.getInstance();
        String strCopyFolderName = messageServiceManager.getValue( "ADDR-000009", strLocale );
        FormData                   formData         = new FormData();
        formData.setObject( "copyUserId", strCopyUserId );
        formData.setObject( "copyFolderName", strCopyFolderName );
        SQLData                    sqlData          = userFolderDAO.selectCopyFolder( formData );

        // An existing folder is returned as stored, so repeated calls reuse one folder rather than
        // adding more.
        if ( sqlData.size() > 0 )
        {
            return ( AddrUserFolderVO ) sqlData.getVO();
        }

        AddrUserFolderVO targetUserFolderVO = new AddrUserFolderVO();
        targetUserFolderVO.setUserId    ( strCopyUserId );
        targetUserFolderVO.setFolderName( strCopyFolderName );
        // A new copy folder sits at depth 1 under "USER"; makeTreeId must run before insert so the
        // row carries a tree id and sort number.
        targetUserFolderVO.setUpTreeId  ( "USER" );
        targetUserFolderVO.setDepth     ( 1 );
        targetUserFolderVO.setUseYn     ( "Y" );
        targetUserFolderVO.setFolderId  ( "AU" + SEQService.getSeq( "ADDR", "AU" ) );

        makeTreeId( targetUserFolderVO );

        userFolderDAO.insert( targetUserFolderVO );

        return targetUserFolderVO;
    }

    /**
     * Builds a " > " separated path by walking up tree ids until "*"; it writes "treeId" into the
     * caller's formData as it goes.
     */
    public String getUserFolderPath( FormData formData ) throws BusinessException
    {
        String             strFolderPath  = "";
        AddrUserFolderDAO userFolderDAO  = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );
        AddrUserFolderVO  userFolderVO   = ( AddrUserFolderVO ) userFolderDAO.select( formData ).getVO();

        // A folder whose parent is "*" yields an empty path.
        if ( ! "*".equals( userFolderVO.getUpTreeId() ) )
        {
            formData.setObject( "treeId", userFolderVO.getUpTreeId() );

            // The top ancestor, whose own up tree id is "*", is never added. For C under B under A
            // (A's parent "*"), starting at C gives "B > C".
            while( ! "*".equals( formData.getString( "treeId" ) ) )
            {
                if ( ! StringUtils.isEmpty( strFolderPath ) )
                {
                    strFolderPath = " > " + strFolderPath;
                }
                strFolderPath = userFolderVO.getFolderName() + strFolderPath;
                userFolderVO  = ( AddrUserFolderVO ) userFolderDAO.selectByTreeId( formData ).getVO();
                formData.setObject( "treeId", userFolderVO.getUpTreeId() );
            }

            return strFolderPath;
        }

        return strFolderPath;
    }

    // 개인주소정보 저장
    public void saveUser( FormData formData, boolean bDeleteUser ) throws BusinessException
    {
        AddrUserDAO userDAO = ( AddrUserDAO ) DAOFactory.getDAO( AddrUserDAO.class );

        if ( bDeleteUser )
        {
            userDAO.deleteUser( formData );
        }

        if ( StringUtils.isEmpty( formData.getString( "userFolderIds" ) ) )
        {
            return;
        }

        // One row per form-feed separated folder id, each with the same address id and version
        // number, written in a single insertMulti call.
        List<String>   strFolderIds = formData.getList( "userFolderIds", "\f" );
        AddrUserVO      userVO;
        List<AddrUserVO> userVOs = new ArrayList<AddrUserVO>();

        for ( String strFolderId : strFolderIds )
        {
            userVO = new AddrUserVO();
            userVO.setFolderId( strFolderId );
            userVO.setAddrId  ( formData.getString( "addrId" ) );
            userVO.setVerNo    ( formData.getInt( "verNo" ) );
            userVOs.add( userVO );
        }

        userDAO.insertMulti( userVOs );
    }

    // 주소파라미터에 개인주소정보 Set
    public void setUserParamInfo( AddrVO addrVO, String strUserFolderIds, String strUserId ) throws BusinessException
    {
        AddrUserFolderDAO userFolderDAO = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );

        String strFolderIds   = "";
        String strFolderNames = "";

        if ( StringUtils.isEmpty( strUserFolderIds ) )
        {
            return;
        }

        String[]       strIds     = StringUtils.split( strUserFolderIds, "\f" );
        String          strId       ;
        FormData           formData   ;
        AddrUserFolderVO userFolderVO;

        for ( int i = 0; i < strIds.length; i++ )
        {
            strId = strIds[i];

            // 개인폴더에서는 설정안함
            if ( strId.equals( strUserId ) )
            {
                continue;
            }
            formData = new FormData();
            formData.setObject( "folderId", strId );

            userFolderVO = ( AddrUserFolderVO ) userFolderDAO.select( formData ).getVO();

            // The separator is added only once something has been collected, so skipped ids never
            // leave a leading separator.
            if ( ! StringUtils.isEmpty( strFolderIds ) )
            {
                strFolderIds   += "\f";
                strFolderNames += ", ";
            }
            strFolderIds   += strId;
            strFolderNames += userFolderVO.getFolderName();
        }

        addrVO.setUserFolderIds  ( strFolderIds );
        addrVO.setUserFolderNames( strFolderNames );
    }

    // 주소정보 수정시 개인주소정보 기존설정 Set
    public void setUserExistInfo( AddrVO addrVO, String strUserId ) throws BusinessException
    {
        FormData           formData       = new FormData();
        AddrUserDAO       userDAO       = ( AddrUserDAO ) DAOFactory.getDAO( AddrUserDAO.class );
        AddrUserFolderDAO userFolderDAO = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );

        String strFolderIds   = "";
        String strFolderNames = "";

        formData.setObject( "addrId", addrVO.getAddrId() );
        formData.setObject( "userId", strUserId );

        List<AddrUserVO> userVOs = userDAO.query( formData ).getVOList();

        for ( AddrUserVO userVO : userVOs )
        {
            String strFolderId = userVO.getFolderId();

            // The same formData, which still holds addrId and userId, is reused for the folder
            // lookup with folderId changed each pass.
            formData.setObject( "folderId", strFolderId );

            AddrUserFolderVO userFolderVO = ( AddrUserFolderVO ) userFolderDAO.select( formData ).getVO();

            if ( ! StringUtils.isEmpty( strFolderIds ) )
            {
                strFolderIds   += "\f";
                strFolderNames += ", ";
            }
            strFolderIds   += strFolderId;
            strFolderNames += userFolderVO.getFolderName();
        }

        addrVO.setUserFolderIds  ( strFolderIds );
        addrVO.setUserFolderNames( strFolderNames );
    }

    // 폴더삭제시 하위폴더 포함 개인주소 삭제
    public void deleteUserChildren( String strFolderId, String strAddrId, String strUserId ) throws BusinessException
    {
        AddrUserDAO        userDAO        = ( AddrUserDAO ) DAOFactory.getDAO( AddrUserDAO.class );
        AddrUserFolderDAO userFolderDAO = ( AddrUserFolderDAO ) DAOFactory.getDAO( AddrUserFolderDAO.class );
        FormData               formData       = new FormData();

        formData.setObject( "folderId", strFolderId );
        formData.setObject( "addrId", strAddrId );
        formData.setObject( "userId", strUserId );

        AddrUserFolderVO userFolderVO = ( AddrUserFolderVO ) userFolderDAO.select( formData ).getVO();

        formData.setObject( "treeId", userFolderVO.getTreeId() );

        List<AddrUserFolderVO> userFolderVOs = userFolderDAO.querySubAll( formData, false ).getVOList();

        for ( AddrUserFolderVO userFolderVOTarget : userFolderVOs )
        {
            // Only folderId changes per pass; addrId and userId stay in formData for every delete.
            formData.setObject( "folderId", userFolderVOTarget.getFolderId() );

            userDAO.delete( formData );
        }
    }

    /**
     * Inserts a row only when none exists for this folder and address pair, so calling it twice
     * does not add a duplicate; the version is not updated for an existing row.
     */
    public static void addUser( String strFolderId, String strAddrId, int nVerNo ) throws BusinessException
    {
        AddrUserDAO userDAO = ( AddrUserDAO ) DAOFactory.getDAO( AddrUserDAO.class );

        FormData formData = new FormData();

        formData.setObject( "folderId", strFolderId );
        formData.setObject( "addrId", strAddrId );

        if ( userDAO.select( formData ).getRowCount() == 0 )
        {
            AddrUserVO userVO = new AddrUserVO();

            userVO.setFolderId( strFolderId );
            userVO.setAddrId  ( strAddrId );
            userVO.setVerNo    ( nVerNo );

            userDAO.insert( userVO );
        }
    }

}
