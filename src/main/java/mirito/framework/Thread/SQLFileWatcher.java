package mirito.framework.Thread;

import mirito.framework.config.ConfigServiceManager;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Reloads the configuration when a watched file changes.
 *
 */
public class SQLFileWatcher implements FileChangeListener {
	protected static final Logger log = Logger.getLogger(SQLFileWatcher.class.getName());
    @Override
    public void fileChanged(File file) {
		log.info(file.getName()+":changed..");
		//xclick Config Data refresh
		ConfigServiceManager.getInstance().reload();
    }
	
}
