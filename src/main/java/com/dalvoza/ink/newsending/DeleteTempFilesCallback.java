/*
 * Runs as an RxJava no-argument action after temp files are deleted: it logs under the tag
 * "DeleteTempFilesCallback", then calls the no-argument finishDiscardDraft on the shared
 * interface.
 */
package com.dalvoza.ink.newsending;

import com.dalvoza.ink.utils.Logger;

import rx.functions.Action0;

class DeleteTempFilesCallback implements Action0 {

	final BuildEnvelopeCommonInterface commonInterface;

	DeleteTempFilesCallback(BuildEnvelopeCommonInterface commonInterface) {
		this.commonInterface = commonInterface;
	}

	@Override
	public void call() {
		Logger.log(this.getClass().getSimpleName(), "deleted temp files");
		commonInterface.finishDiscardDraft();
	}
}
