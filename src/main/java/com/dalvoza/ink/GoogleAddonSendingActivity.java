package com.dalvoza.ink;

import android.content.Intent;

import com.dalvoza.bizobj.Document;

/**
 * The add-on screen that sends the open Docs or Sheets file: the fetched document goes to
 * {@link BuildEnvelopeActivity}, where the user adds recipients and sends it; when that screen
 * closes the user goes back to the editor.
 */
public class GoogleAddonSendingActivity extends BaseGoogleAddonSendingActivity
{
    private static final int REQUEST_SEND = 26;

    @Override
    protected void onDocumentReady(Document document)
    {
        selectedDocument = document;
        openSending();
    }

    /**
     * Sending needs no signature of the user; a document whose signature check was asked for goes
     * on to sending as well.
     */
    @Override
    protected void signatureChecked()
    {
        openSending();
    }

    private void openSending()
    {
        if (selectedDocument == null)
        {
            return;
        }
        Intent intent = new Intent(this, BuildEnvelopeActivity.class)
                .setAction(LoadDocActivity.ACTION_ADD_DOCUMENT)
                .putExtra("com.dalvoza.ink.DSApplication.document", selectedDocument);
        selectedDocument = null;
        resultPending = true;
        startActivityForResult(intent, REQUEST_SEND);
    }

    @Override
    protected void onSigningRequested()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_SEND)
        {
            resultPending = false;
            onSigningRequested();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
