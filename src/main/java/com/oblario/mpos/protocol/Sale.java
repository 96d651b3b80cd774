package com.oblario.mpos.protocol;

import android.content.Context;
import android.os.Handler;

import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.bean.WorkkeyData;

/**
 * Sale (消费) over 8583, a sibling of Remit. The reader services only create it and call setInit;
 * they send the sale over HTTP (posp/consume), so no sale message is built here.
 */
public class Sale extends BaseMessage {
	private Context context;

	/**
	 * Loads the posid, batchnum and auditnum of this POS ID, as Remit does.
	 */
	public void setInit(Context tcontext,Handler thandler) {
		this.context=tcontext;
		this.handler=thandler;
		MposApplication application=(MposApplication) context.getApplicationContext();
		this.posid=application.getPosID();
		WorkkeyData workkeydata=application.getWorkKeyData(posid);
		this.batchnum=workkeydata.getBatchNum();
		auditnum=workkeydata.getAuditNum();
	}
}
