package mirito.xclick.edms.service;

/**
 * PPT 파일 병합
 */
public class EDMSFileMergePPT {

}
