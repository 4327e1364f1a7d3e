/*
 * Runs a modal progress dialog that copies calendar appointments between an Outlook folder and the
 * groupware server over a date range taken from a ScheduleApp panel, in either direction. A static
 * entry point builds the dialog, whose constructor lays out the widgets and copies the folder,
 * dates and checkbox choices into fields, then starts a SwingWorker task and shows the dialog.
 * Each task hands items to ScheduleExportWorker or ScheduleImportWorker on a two-thread pool.
 * Workers report through addNewCount and addErrCount, which drive the status label and the task's
 * progress property; propertyChange relays that property to the bar. The Cancel button only sets
 * the isCancel flag, which the task loops and isCancel() turn into a confirmed cancellation.
 */
package mirito.xclick.gw.outlook.schedule;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.FoldersIterator;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemsIterator;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ScheduleServiceDlg extends JDialog implements
        PropertyChangeListener {
    private static final long serialVersionUID = 1L;
    private JButton jButtonCancel;
    private OutlookFolder outlookFolder;
    /**
     * Copied from the sub-folder checkbox; when true, the export recurses into child folders
     * before handling the folder's own items.
     */
    boolean isSubInclude;
    private JProgressBar jProgressBarTask;
    private JLabel jLabelStatus;
    /**
     * Start of the first chosen day at 00:00:00, set by initData; toDate below is the end of the
     * last day at 23:59:59.
     */
    private Date frDate;
    private Date toDate;
    /**
     * Set by the Cancel button on the event thread and read by the task loops and isCancel();
     * answering "No" to the confirmation resets it to false.
     */
    private boolean isCancel;
    private JButton jButtonOk;
    /**
     * Copied from the override checkbox; when true, items that already exist on the other side are
     * sent again instead of being skipped.
     */
    boolean isOverride;

    /**
     * Inner task class for export(to server)
     */
    class TaskExport extends SwingWorker<Void, Void> {
        JDialog dlg;
        /**
         * Created in doInBackground, so it stays null until the task has started on its background
         * thread.
         */
        ThreadPoolService threadPoolService = null;

        /**
         * Updated from pool threads through addNewCount and addErrCount, which is why these
         * counters are atomic.
         */
        protected AtomicLong newCount = new AtomicLong();
        protected AtomicLong errCount = new AtomicLong();
        /**
         * Summed over every folder visited; skipCount counts the found items that were never
         * submitted to a worker.
         */
        protected int totalCount;
        protected int skipCount;
        /**
         * Once set it stops folder recursion and the item loops; nothing resets it.
         */
        protected AtomicBoolean taskCancel = new AtomicBoolean(false);

        public TaskExport(JDialog dialog) {
            dlg = dialog;
        }

        /*
         * Main task.
         */
        @Override
        public Void doInBackground() {
            // Requests a fixed pool of two threads named "ScheduleExport"; every worker of this
            // task is submitted to it.
            threadPoolService = ThreadServiceManager.getInstance()
                    .getFixedThreadPool("ScheduleExport", 2);
            exportSchedule(outlookFolder);
            return null;
        }

        /*
         * Counts an exported item and updates the progress.
         */
        public void addNewCount() {
            // For the 3rd of 12 found items the label ends "(3/12)" and progress is 3 * 100 / 12 =
            // 25; the multiplication is done in long before the cast.
            long cnt = newCount.incrementAndGet();
            jLabelStatus.setText(outlookFolder.getName() + " exporting... ("
                    + cnt + "/" + totalCount + ")");
            setProgress((int) (cnt * 100 / totalCount));
        }

        public void addErrCount() {
            errCount.incrementAndGet();
        }

        /**
         * Synchronized, so callers asking at the same moment see only one confirmation dialog;
         * after a "Yes" every later call returns true without asking again.
         */
        public synchronized boolean isCancel() {
            if (taskCancel.get()) {
                return true;
            }

            if (isCancel) {
                int rslt = MessageDialog.openYesNo(dlg,
                        OutlookUtils.getMessage("progress.cancel.msg"));
                // 4: user confirmed the cancellation
                if (MessageDialog.YES == rslt) {
                    taskCancel.set(true);
                    // Stops the pool and closes the progress dialog at once, so nothing further is
                    // shown for this run.
                    threadPoolService.shutdownNow();
                    dlg.dispose();
                } else {
                    // A "No" clears the flag so the question does not return until Cancel is
                    // pressed again.
                    isCancel = false;
                }
            }
            return taskCancel.get();
        }

        /**
         * Depth-first: each child folder is exported and waited for before this folder's own items
         * are searched.
         */
        public void exportSchedule(OutlookFolder outlookFolder) {
            try {
                /*
                 * if includes sub-folder, do Recursive
                 */
                if (isSubInclude) {
                    FoldersCollection foldersList = outlookFolder.getFolders();
                    FoldersIterator iterator = foldersList.iterator();
                    // Stops visiting sibling folders as soon as a cancellation has been confirmed.
                    while (iterator.hasNext() && !taskCancel.get()) {
                        OutlookFolder folder = (OutlookFolder) iterator.next();
                        exportSchedule(folder);
                    }
                }

                jLabelStatus.setText(outlookFolder.getName() + " exporting...");
                // Progress restarts at 0 for each folder while the label names it. The filter
                // built next keeps appointments overlapping the range: one from 23:00 the day
                // before frDate to 01:00 on frDate matches, because its End is after frDate
                // 00:00:00.
                setProgress(0);

                // Filter for appointments overlapping the date range
                String filter = "[End] >= '"
                        + OutlookUtils.formatDateToString(frDate) + "'"
                        + " And [Start] <= '"
                        + OutlookUtils.formatDateToString(toDate) + "'";

                // Using the Find method that takes in a string parameter
                // returns Items in the specified folder
                ItemsIterator iterator = outlookFolder.getItems().findItems(
                        filter);

                // totalCount adds up the items of every folder, like the mail export.
                totalCount += iterator.getItemsCount();
                while (iterator.hasNext() && !taskCancel.get()) {
                    // Checked before each item; "Yes" sets taskCancel and leaves the loop, so the
                    // rest of this folder is not submitted and the recursion above stops too.
                    if (isCancel) {
                        int rslt = MessageDialog.openYesNo(dlg,
                                OutlookUtils.getMessage("progress.cancel.msg"));
                        if (MessageDialog.YES == rslt) {
                            taskCancel.set(true);
                            break;
                        } else {
                            isCancel = false;
                        }
                    }

                    OutlookAppointment appointment = (OutlookAppointment) (Object) iterator
                            .nextItem();
                    ScheduleExportWorker worker = null;
                    // Looks up the server copy by the appointment's Outlook entry ID; null means
                    // it has not been exported before.
                    ScheduleOutlookVO gwSchedule = OutlookMainApp.getInstance()
                            .getOutlookClient()
                            .getGWScheduleByItemId(appointment.getEntryId());

                    // Only single, non-recurring appointments are submitted, and existing ones
                    // only when isOverride is set; a recurring meeting, for example, is always
                    // counted as skipped.
                    if (appointment.getType().isAppointment()
                            && !appointment.isRecurring()
                            && (isOverride || gwSchedule == null)) {
                        worker = new ScheduleExportWorker(this, appointment,
                                gwSchedule);
                        threadPoolService.execute(worker);
                    } else {
                        // Skipped items are counted so that the wait below can still reach
                        // totalCount.
                        skipCount++;
                    }
                }

                // if not cancel, waiting till task complete
                if (!isCancel) {
                    // Polls once a second until every item found in this folder is counted as
                    // exported, failed or skipped. The workers report through addNewCount and
                    // addErrCount, so the loop ends only once each submitted worker has reported
                    // or the task has been cancelled.
                    while (totalCount > newCount.get() + errCount.get()
                            + skipCount && !taskCancel.get()) {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends this folder's pass and is shown in an error dialog; for a
                // sub-folder, the parent call carries on with its next sibling.
                ComErrorDialog.open(dlg, e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Runs on the event dispatch thread after doInBackground returns: it beeps, stops the
         * pool, and shows the new and failed counts.
         */
        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
            threadPoolService.shutdownNow();
            jLabelStatus.setText("new :" + newCount.get() + " items , fail:"
                    + errCount.get() + " items");
            // After a cancel the dialog is closed; otherwise Cancel is swapped for OK and the bar
            // is filled.
            if (isCancel) {
                dlg.dispose();
            } else {
                jButtonCancel.setVisible(false);
                jButtonOk.setVisible(true);
                // Forces 100 even when items were skipped, since skipped items never advance the
                // progress.
                setProgress(100);
            }
        }
    }

    /**
     * Inner task class for import(from server)
     */
    class TaskImport extends SwingWorker<Void, Void> {
        JDialog dlg;
        ThreadPoolService threadPoolService = null;

        /**
         * Same role as in TaskExport: atomic because pool threads increment them.
         */
        protected AtomicLong newCount = new AtomicLong();
        protected AtomicLong errCount = new AtomicLong();
        /**
         * Number of server entries in the range, set once in importSchedule.
         */
        protected int totalCount;
        protected AtomicBoolean taskCancel = new AtomicBoolean(false);

        public TaskImport(JDialog dialog) {
            dlg = dialog;
        }

        /*
         * Main task.
         */
        @Override
        public Void doInBackground() {
            // Requests a fixed pool of two threads named "ScheduleImport" for the import workers.
            threadPoolService = ThreadServiceManager.getInstance()
                    .getFixedThreadPool("ScheduleImport", 2);
            importSchedule();
            return null;
        }

        /*
         * Counts an imported item and updates the progress.
         */
        public void addNewCount() {
            long cnt = newCount.incrementAndGet();
            jLabelStatus.setText("importing... (" + cnt + "/" + totalCount
                    + ")");
            // Same arithmetic as the export: the 5th of 20 entries gives 5 * 100 / 20 = 25.
            setProgress((int) (cnt * 100 / totalCount));
        }

        public void addErrCount() {
            errCount.incrementAndGet();
        }

        /**
         * Same confirmation logic as TaskExport.isCancel, applied to this task's pool and flag.
         */
        public synchronized boolean isCancel() {
            if (taskCancel.get()) {
                return true;
            }

            if (isCancel) {
                int rslt = MessageDialog.openYesNo(dlg,
                        OutlookUtils.getMessage("progress.cancel.msg"));
                // 4: user confirmed the cancellation
                if (MessageDialog.YES == rslt) {
                    taskCancel.set(true);
                    threadPoolService.shutdownNow();
                    dlg.dispose();
                } else {
                    isCancel = false;
                }
            }
            return taskCancel.get();
        }

        /**
         * Fetches the server entries for the range, resolves each one's stored Outlook item ID,
         * and submits a worker when override is on or no Outlook item was found.
         */
        public void importSchedule() {
            try {
                OutlookMainApp app = OutlookMainApp.getInstance();
                jLabelStatus.setText("importing...");
                setProgress(0);
                // Local here, unlike the export's field, because the import makes a single pass.
                int skipCnt = 0;

                // The server query takes day strings only, so the times that initData set are
                // dropped here.
                String startDate = OutlookUtils
                        .getStrDate(frDate, "yyyyMMdd");
                String endDate = OutlookUtils.getStrDate(toDate, "yyyyMMdd");

                ScheduleOutlookVO[] gwScheduleList = app.getOutlookClient()
                        .getGWScheduleList(startDate, endDate, app.getUserId());
                totalCount = gwScheduleList.length;
                OutlookAppointment appointment = null;
                OutlookItemID appointmentId = null;

                for (int i = 0; i < totalCount && !taskCancel.get(); i++) {
                    if (isCancel) {
                        int rslt = MessageDialog.openYesNo(dlg,
                                OutlookUtils.getMessage("progress.cancel.msg"));
                        // "Yes" leaves the loop without setting taskCancel; isCancel stays true,
                        // so the wait below is skipped and done() closes the dialog.
                        if (MessageDialog.YES == rslt) {
                            break;
                        } else {
                            isCancel = false;
                        }
                    }

                    String itemId = gwScheduleList[i].getItemId();
                    // Cleared for each entry so that an earlier entry's appointment is never
                    // passed on.
                    appointment = null;
                    if (!StringUtils.isEmpty(itemId)) {
                        appointmentId = new OutlookItemID(itemId);
                        // An ID that Outlook cannot resolve raises a COM exception and is treated
                        // like a missing item, so the entry is imported again.
                        try {
                            appointment = (OutlookAppointment) (Object) OutlookMainApp.getInstance()
                                    .getOutlookApplication()
                                    .getItem(appointmentId);
                        } catch (ComponentObjectModelException e) {
                            appointment = null;
                        }
                    }

                    ScheduleImportWorker worker = null;

                    // An entry with no Outlook match is always imported; one that still exists in
                    // Outlook is sent only when isOverride is set, otherwise it is skipped.
                    if (isOverride || appointment == null) {
                        worker = new ScheduleImportWorker(this,
                                gwScheduleList[i], (ScheduleServiceDlg) dlg,
                                appointment);
                        threadPoolService.execute(worker);
                    } else {
                        skipCnt++;
                    }
                }

                // Same wait as export: it polls every second until imported, failed and skipped
                // items add up to the number of server entries, or the task has been cancelled.
                if (!isCancel) {
                    while (totalCount > newCount.get() + errCount.get()
                            + skipCnt && !taskCancel.get()) {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                ComErrorDialog.open(dlg, e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
            threadPoolService.shutdownNow();
            jLabelStatus.setText("new :" + newCount.get() + " items , fail:"
                    + errCount.get() + " items");
            if (isCancel) {
                dlg.dispose();
            } else {
                jButtonCancel.setVisible(false);
                jButtonOk.setVisible(true);
                setProgress(100);
            }
        }
    }

    /**
     * Modal dialog titled "Progress", owned by the main application window; the widgets are built
     * before initData so the fields the tasks use are ready.
     */
    public ScheduleServiceDlg(ScheduleApp scheduleApp) {
        super(OutlookMainApp.getInstance(), "Progress", true);
        initGUI();
        initData(scheduleApp);
    }

    /**
     * Widens the picker dates to whole days: if both pickers show the same day, the range runs
     * from 00:00:00 to 23:59:59 of that day.
     */
    public void initData(ScheduleApp scheduleApp) {
        outlookFolder = scheduleApp.getOutlookFolder();
        String strFrDate = OutlookUtils.getStrDate(
                scheduleApp.getFrDatePicker().getDate(), "yyyyMMdd")
                + "000000";
        String strToDate = OutlookUtils.getStrDate(
                scheduleApp.getToDatePicker().getDate(), "yyyyMMdd") + "235959";
        frDate = OutlookUtils.getDate(strFrDate, "yyyyMMddHHmmss");
        toDate = OutlookUtils.getDate(strToDate, "yyyyMMddHHmmss");

        isSubInclude = scheduleApp.getSubIncludeChk().isSelected();
        isOverride = scheduleApp.getOverrideChk().isSelected();
    }

    /**
     * Registers this dialog for the task's progress events before execute, so the bar sees the
     * first update.
     */
    private void exportSchedule() {
        TaskExport task = new TaskExport(this);
        task.addPropertyChangeListener(this);
        task.execute();
        closeDialog();
    }

    private void importSchedule() {
        TaskImport task = new TaskImport(this);
        task.addPropertyChangeListener(this);
        task.execute();
        closeDialog();
    }

    /**
     * Builds the status label, progress bar and buttons of this JDialog
     */
    private void initGUI() {
        try {
            {
                FlowLayout thisLayout = new FlowLayout();
                getContentPane().setLayout(thisLayout);
                {
                    jLabelStatus = new JLabel();
                    getContentPane().add(jLabelStatus);
                    // Placeholder text; each task overwrites it as soon as it starts.
                    jLabelStatus.setText("jLabel1");
                    jLabelStatus.setPreferredSize(new Dimension(398,
                            17));
                }
                {
                    jProgressBarTask = new JProgressBar();
                    getContentPane().add(jProgressBarTask);
                    jProgressBarTask.setPreferredSize(new Dimension(408,
                            27));
                    jProgressBarTask.setStringPainted(true);
                }
                {
                    jButtonCancel = new JButton();
                    getContentPane().add(jButtonCancel);
                    jButtonCancel.setText("Cancel");
                    jButtonCancel.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Only raises the flag; the running task asks for confirmation at its
                            // next check.
                            isCancel = true;
                        }
                    });
                }

                {
                    jButtonOk = new JButton();
                    getContentPane().add(jButtonOk);
                    jButtonOk.setText("OK");
                    // Hidden until done() swaps it in for Cancel.
                    jButtonOk.setVisible(false);
                    jButtonOk.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            closeDialog();
                        }
                    });
                }
            }

            // The size is set before centerScreen, which centres on the current bounds.
            this.setSize(459, 136);
            centerScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog, starts the export task, then shows the modal dialog; setVisible blocks
     * the caller while the dialog stays open.
     */
    public static void exportSchedule(ScheduleApp panel) {
        ScheduleServiceDlg dlg = new ScheduleServiceDlg(panel);
        dlg.exportSchedule();
        dlg.setVisible(true);
    }

    public static void importSchedule(ScheduleApp panel) {
        ScheduleServiceDlg dlg = new ScheduleServiceDlg(panel);
        dlg.importSchedule();
        dlg.setVisible(true);
    }

    /**
     * Invoked when progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to the worker's "progress" property; other bound properties, such as its
        // state, are ignored.
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            jProgressBarTask.setIndeterminate(false);
            jProgressBarTask.setValue(progress);
        }
    }

    protected void closeDialog() {
        dispose();
    }

    protected void centerScreen() {
        // Places the dialog so its centre is at the screen centre, from the screen size and the
        // dialog's current bounds.
        Dimension dim = getToolkit().getScreenSize();
        Rectangle abounds = getBounds();
        setLocation((dim.width - abounds.width) / 2,
                (dim.height - abounds.height) / 2);
        requestFocus();
    }

    public OutlookFolder getOutlookFolder() {
        return outlookFolder;
    }
}
