/*
 * Builds the two-sheet Excel template for titles and imports titles from an uploaded workbook.
 * Both use the column list configured under //system/acl/excel-title/column. The template takes
 * each column's "col" and "msgId" from it, and the import takes "idx" and "col", so both sides
 * read one column definition. Upload reads sheet 0 and skips its first row. It inserts rows whose
 * ids are free and not repeated in the sheet, then adds a localized name resource for each
 * inserted title. The other rows are listed in an alert script stored in formData under "except".
 * TitleFacade reaches all of this through getInstance().
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.acl.dao.TitleDAO;
import mirito.xclick.gw.acl.vo.TitleVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.dom4j.Element;

public class TitleMgr {

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed under
     * double-checked locking.
     */
    public static volatile TitleMgr instance = null;

    /**
     * Creates the singleton lazily; the second null check inside the lock stops two threads from
     * each creating one.
     */
    public static TitleMgr getInstance() {
        if (instance == null) {
            synchronized (TitleMgr.class) {
                if (instance == null) {
                    instance = new TitleMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Sheet 0 is the fill-in template and sheet 1 is a help sheet; both are configured before the
     * handler is initialized and run.
     */
    public void excelTemplateDown(ExcelDownConfigManager configManager, String sheetName) throws BusinessException {
        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        ExcelDownSheetConfigManager sheetConfig  = new ExcelDownSheetConfigManager(sheetName, 0);
        ExcelDownSheetConfigManager sheetConfig2 =
                new ExcelDownSheetConfigManager(MessageServiceManager.getInstance().getValue("SYS-000116", configManager.getLocale()),1);

        this.makeSheetInit(sheetConfig, sheetConfig2, configManager.getLocale());

        configManager.addSheetConfig(sheetConfig);
        configManager.addSheetConfig(sheetConfig2);

        downHandler.init(configManager, "", "");
        downHandler.exec();
    }

    /**
     * Imports titles from the uploaded file named by excelFileId into the titleType and companyId
     * in formData. Bulk inserts are followed by per-title resource rows, and rejected rows are
     * reported through formData's "except".
     */
    public void excelUpload(FormData formData) throws BusinessException {
        FileMetaVO fileVO = null;
        Workbook   workbook = null;

        try {
            SysBroker      sysBroker      = SysBrokerFactory.getBroker();
            TitleDAO       titleDAO       = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
            String         fileId         = formData.getString("excelFileId");
            fileVO  = XFileAgent.getFile(fileId);
            workbook                      = Workbook.getWorkbook(new File(fileVO.getAbsolutePath()));
            Sheet          sheet          = workbook.getSheet(0);
            List<TitleVO>  uploadList     = getVOListByExcel(sheet, formData.getString("titleType"), formData.getString("companyId"));
            boolean        isValid        = false;
            List<TitleVO>  insertList     = new ArrayList<TitleVO>(uploadList.size());
            List<TitleVO>  exceptList     = new ArrayList<TitleVO>(uploadList.size());
            // Tracks ids accepted so far. A second row with the same id fails add() and is
            // rejected even though the database check passed.
            Set<String>    insertedIds    = new HashSet<String>();

            for(TitleVO vo : uploadList) {
                formData.setObject("titleId", vo.getTitleId());
                // true means the id is free, so the row is inserted. A taken id, or one already
                // used by an earlier row of the sheet, goes to the exception list.
                isValid = titleDAO.isDupTitleId(formData) && insertedIds.add(vo.getTitleId());

                if(isValid) {
                    insertList.add(vo);
                } else {
                    exceptList.add(vo);
                }
            }
            //insert titles in batch.
            titleDAO.insertBatch(insertList);
            //insert resource of titleId.
            String defaultLocale = ConstantsManager.getDefaultLocale();
            // These keys stay the same for every title. Only _refId and the _name_<default locale>
            // value change per loop pass.
            formData.setObject("_resTableName", "t_org_resource")
                    .setObject("_tableId", "t_acl_title")
                    .setObject("_defaultLocale", defaultLocale);
            for (TitleVO vo : insertList) {
                formData.setObject("_refId", vo.getTitleId())
                        .setObject("_name_"+defaultLocale, vo.getTitleName());
                sysBroker.addBatchResource(formData);
            }

            if(exceptList.size() > 0) {
                String except="";
                for(TitleVO vo : exceptList) {
                    except += new StringBuilder(" ").append(escapeJs(vo.getTitleId())).append("(").append(escapeJs(vo.getTitleName())).append(")").toString();
                }
                // The message text is looked up by the browser via jQuery.getMessage, and the
                // rejected rows are appended as " id(name)" pairs.
                except = new StringBuilder("alert(jQuery.getMessage('ACL-000064') + ' :").append(except).append("')").toString();

                formData.setObject("except", except);
            }
        } catch(BiffException e) {
            // Read and format errors from jxl are wrapped as BusinessException. Runtime errors,
            // such as a non-numeric sort cell, pass through unwrapped.
            throw new BusinessException(e);
        } catch(IOException e) {
            throw new BusinessException(e);
        } finally {
            // This runs on success and failure alike: the workbook is closed, and a temporary
            // upload is deregistered from XFileAgent.
            if(workbook != null) {
                workbook.close();
            }
            if(fileVO != null && fileVO.isTempFile()) {
                XFileAgent.removeTempFileId(fileVO.getFileId());
            }
        }
    }

    /**
     * Sets up both template sheets. Sheet 1 gets a header from each configured column with its
     * localized msgId text, the fixed values "15" and "STRING", and one sample JSON row. Sheet 2
     * gets a two-column type/example help table with four rows.
     */
    private void makeSheetInit(ExcelDownSheetConfigManager sheetConfig, ExcelDownSheetConfigManager sheetConfig2, String strLocale) throws BusinessException {
        List<Element>    nodeList           = ConfigServiceManager.getInstance().getNodeList("xclick-system", "//system/acl/excel-title/column");

        String           msgId              = "";
        String           column             = "";
        List<String[]>   excelHeaderList    = new ArrayList<String[]>();
        List<String>     dataJsonList       = new ArrayList<String>(1);

        for (Element el: nodeList) {
            msgId    = el.attributeValue("msgId");
            column   = el.attributeValue("col");

            // The column key comes first, so the sample row's JSON keys must match the configured
            // "col" values to appear under the right header.
            excelHeaderList.add(new String[] {column,MessageServiceManager.getInstance().getValue(msgId, strLocale),"15","STRING"});
        }

        sheetConfig.setHeaderTitleList(excelHeaderList);

        try {
            // These JSON keys are property names, the same names setObject resolves when the
            // filled template is uploaded.
            JSONObject jo = new JSONObject();
            jo.put("titleId", "TEST");
            jo.put("titleName", "Director");
            jo.put("legacyTitleCode", "TEST_CODE");
            jo.put("sortNo", 1);
            jo.put("dispSortNo", 1);
            jo.put("useYn", "Y");
            dataJsonList.add(jo.toString());
            sheetConfig.setDataJsonList(dataJsonList);
        } catch (JSONException e) {
            throw new BusinessException(e);
        }

        List<String[]> sheet2HeaderList = new ArrayList<String[]>();
        sheet2HeaderList.add(new String[] {"type",MessageServiceManager.getInstance().getValue("COMMON-000293", strLocale),"15","STRING"});
        sheet2HeaderList.add(new String[]{"example",MessageServiceManager.getInstance().getValue("COMMON-000037", strLocale),"40","STRING"});
        sheetConfig2.setHeaderTitleList(sheet2HeaderList);

        List<String> dataList = new ArrayList<String>();
        try {
            // One JSONObject is reused; put replaces both keys each time, and toString() snapshots
            // each row before the next overwrite.
            JSONObject jo = new JSONObject();
            jo.put("type", MessageServiceManager.getInstance().getValue("ACL-000088",strLocale));
            jo.put("example", MessageServiceManager.getInstance().getValue("COMMON-000095",strLocale));
            dataList.add(jo.toString());

            jo.put("type", MessageServiceManager.getInstance().getValue("ACL-000291",strLocale));
            jo.put("example", MessageServiceManager.getInstance().getValue("COMMON-000072",strLocale));
            dataList.add(jo.toString());

            jo.put("type", MessageServiceManager.getInstance().getValue("COMMON-000191",strLocale));
            jo.put("example", MessageServiceManager.getInstance().getValue("COMMON-000072",strLocale));
            dataList.add(jo.toString());

            jo.put("type", MessageServiceManager.getInstance().getValue("COMMON-000014",strLocale));
            jo.put("example", "Y or N");
            dataList.add(jo.toString());
        } catch (JSONException e) {
            throw new BusinessException(e);
        }

        sheetConfig2.setDataJsonList(dataList);
        sheetConfig.setTitleAlign("CENTER");
        sheetConfig.setDataAlign("LEFT");
        sheetConfig2.setTitleAlign("CENTER");
        sheetConfig2.setDataAlign("LEFT");
    }
    
    /**
     * Turns each row after the first into a TitleVO that carries the given type and company. Every
     * configured column reads the cell at its "idx" position and sets the property named by "col".
     */
    public List<TitleVO> getVOListByExcel(Sheet sheet, String titleType, String companyId) throws BusinessException {
        List<Element>   nodeList    = ConfigServiceManager.getInstance().getNodeList("xclick-system", "//system/acl/excel-title/column");
        List<TitleVO>   rtnList     = new ArrayList<TitleVO>(nodeList.size());
        String          idx         = "";
        String          col         = "";

        int         rows       = sheet.getRows();

        Cell        cell       = null;
        String      cellData   = "";
        TitleVO     vo;

        int       cols       = sheet.getColumns();

        for(int i=0; i<rows; i++) {
            // Row 0 holds the headers, so data starts at row 1; a sheet with only a header yields
            // an empty list.
            if(i > 0) {
                vo = new TitleVO();
                
                vo.setTitleType(titleType);
                vo.setCompanyId(companyId);

                for (Element el: nodeList) {
                    idx      = el.attributeValue("idx");
                    col      = el.attributeValue("col");

                    // "idx" is the 0-based column index; a column with idx "1" on row 3 reads cell
                    // (1, 3).
                    cell = sheet.getCell(Integer.parseInt(idx), i);
                    cellData = cell.getContents();

                    // Only sortNo and dispSortNo, matched without case, are parsed to int. Text in
                    // those cells throws NumberFormatException.
                    if("sortno".equalsIgnoreCase(col) || "dispsortno".equalsIgnoreCase(col)) {
                        this.setObject(vo, col, Integer.parseInt(cellData));
                    } else {
                        this.setObject(vo, col, cellData);
                    }
                }
                rtnList.add(vo);
            }
        }

        return rtnList;
    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the value through the setter named "set" + the column name (case ignored).
     * @param vo
     * @param column
     * @param data
     */
    private void setObject(TitleVO vo, String column, Object data) {
        // Finds the public setter whose name equals "set" + column, ignoring case. For column
        // "titleName" that is setTitleName. If no setter matches, nothing is set.
        Method[] methods = vo.getClass().getMethods();

        for(Method method : methods) {
            if(method.getName().startsWith("set")) {
                if(method.getName().toLowerCase().equals("set" + column.toLowerCase())) {
                    try {
                        // An Integer passed here is unboxed by reflection when the setter takes an
                        // int. Call failures are printed and skipped, so the row keeps its other
                        // values.
                        method.invoke(vo, data);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // Only the first matching setter is called.
                    break;
                }
            }
        }
    }
    
}
