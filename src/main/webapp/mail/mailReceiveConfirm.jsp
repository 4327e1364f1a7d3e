<%-- MailSmtpService puts this page as a 1x1 image (?rcvListId=..&mailId=..) into each mail sent outside: when the
     recipient's mail program loads it, MailRcvListFacade.editRcvDate marks that recipient's copy as read --%><jsp:forward page="/XClickController.do">
	<jsp:param name="facade" value="MailRcvListFacade" />
	<jsp:param name="command" value="editRcvDate" />
	<jsp:param name="transaction_yn" value="Y" />
</jsp:forward>
