package mirito.xclick.edms.ifapi;

/**
 * 폴더 권한 결과
 */
public class FolderAuthOutput extends EdmsOutput {

}
