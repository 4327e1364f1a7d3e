package mirito.xclick.file.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * VolumeGroupVO
 *
 * @class       : mirito.xclick.file.vo.VolumeGroupVO
 * to      : VolumeGroupVO 클래스.
 * comments    : VolumeGroupVO 클래스.
 */
public class VolumeGroupVO extends BaseVO{

        /** 볼륨그룹 ID */
        private String volumeGrpId = "";
        /** 볼륨그룹명 */
        private String volumeGrpName = "";
		/** 등록자 */
        private String regUserId = "";
        /** 등록일시 */
        private Timestamp regDate;
        /** 수정자  */
        private String chgUserId = "";
        /** 수정일시 */
        private Timestamp chgDate;
        /**
         * Gets the volume grp id.
         *
         * @return the volume grp id
         */
        public String getVolumeGrpId() {
        	// The string fields start as empty strings, so an unset group reads as "" rather than
        	// null.
        	return volumeGrpId;
        }
        /**
         * Sets the volume grp id.
         *
         * @param volumeGrpId the new volume grp id
         */
        public void setVolumeGrpId(String volumeGrpId) {
        	// The setter stores null as given, which replaces the empty-string default.
        	this.volumeGrpId = volumeGrpId;
        }
        /**
         * Gets the volume grp name.
         *
         * @return the volume grp name
         */
        public String getVolumeGrpName() {
        	return volumeGrpName;
        }
        /**
         * Sets the volume grp name.
         *
         * @param volumeGrpName the new volume grp name
         */
        public void setVolumeGrpName(String volumeGrpName) {
        	this.volumeGrpName = volumeGrpName;
        }
        /**
         * Gets the reg user id.
         *
         * @return the reg user id
         */
        public String getRegUserId() {
        	return regUserId;
        }
        /**
         * Sets the reg user id.
         *
         * @param regUserId the new reg user id
         */
        public void setRegUserId(String regUserId) {
        	this.regUserId = regUserId;
        }
        /**
         * Gets the reg date.
         *
         * @return the reg date
         */
        public Timestamp getRegDate() {
        	// Unlike the string fields, regDate and chgDate have no initial value and stay null
        	// until set.
        	return regDate;
        }
        /**
         * Sets the reg date.
         *
         * @param regDate the new reg date
         */
        public void setRegDate(Timestamp regDate) {
        	// The Timestamp reference is stored as passed. Later calls to setTime on the caller's
        	// object change this value too.
        	this.regDate = regDate;
        }
        /**
         * Gets the chg user id.
         *
         * @return the chg user id
         */
        public String getChgUserId() {
        	return chgUserId;
        }
        /**
         * Sets the chg user id.
         *
         * @param chgUserId the new chg user id
         */
        public void setChgUserId(String chgUserId) {
        	this.chgUserId = chgUserId;
        }
        /**
         * Gets the chg date.
         *
         * @return the chg date
         */
        public Timestamp getChgDate() {
			return chgDate;
		}
		/**
		 * Sets the chg date.
		 *
		 * @param chgDate the new chg date
		 */
		public void setChgDate(Timestamp chgDate) {
			// This stores the caller's Timestamp reference the same way as setRegDate.
			this.chgDate = chgDate;
		}
}
