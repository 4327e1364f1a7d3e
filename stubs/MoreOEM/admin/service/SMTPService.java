// Stand-in for the commercial MoreOEM mail engine's SMTP service control, which no registry serves: the engine is not here, so it is not running and can't be started.
package MoreOEM.admin.service;

public class SMTPService {

	public boolean start() {
		return false;
	}

	public boolean stop() {
		return false;
	}

	public boolean restart() {
		return false;
	}

	public boolean isRunning() {
		return false;
	}
}
