package mirito.xclick.edms.service;

/**
 * 파일 병합 서비스 
 */
public class EDMSFileMergeService {

}
