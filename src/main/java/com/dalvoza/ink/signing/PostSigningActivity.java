package com.dalvoza.ink.signing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.R;

import app.envelope.AppLog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The screen after a signer finishes on this device: it tells what happened and, on Done, answers
 * its caller RESULT_OK with the step that follows in {@link #EXTRA_NEXT_STATE} (back to the
 * signers while signers of the current routing order remain, the all-signed confirmation once
 * nobody is left, else back to the document list). Back is disabled: Done is the way on.
 */
public class PostSigningActivity extends DSActivity {
    private static final String TAG = PostSigningActivity.class.getSimpleName();
    public static final String EXTRA_NEXT_STATE = "com.dalvoza.ink.signing.EXTRA_NEXT_STATE";
    private static final String EXTRA_ENVELOPE = "com.dalvoza.ink.signing.EXTRA_ENVELOPE";
    private static final String EXTRA_RECIPIENT = "com.dalvoza.ink.signing.EXTRA_RECIPIENT";
    private static final String EXTRA_SIGNER_EMAIL = "com.dalvoza.ink.signing.EXTRA_SIGNER_EMAIL";
    private static final String EXTRA_SEARCH_TYPE = "com.dalvoza.ink.signing.EXTRA_SEARCH_TYPE";
    private static final String EXTRA_CURRENT_STATE = "com.dalvoza.ink.signing.EXTRA_CURRENT_STATE";

    /** What just happened. */
    public enum CurrentState {
        IPS_FINISHED, RS_FINISHED, ALL_SIGNERS_FINISHED, RECONNECT_SCREEN_SAME_HOST, RECONNECT_SCREEN_DIFF_HOST
    }

    /** Where the caller goes next. */
    public enum NextState {
        BACK_TO_SIGNERS, BACK_TO_DOC_LIST, ALL_SIGNERS_FINISHED_CONFIRMATION, SHOW_RECONNECT_SCREEN_SAME_HOST, SHOW_RECONNECT_SCREEN_DIFF_HOST
    }

    private Envelope mEnvelope;
    private Recipient mRecipient;
    private CurrentState mCurrentState;

    public static Intent getPostSigningActivityIntent(Context context, Envelope envelope, Recipient recipient,
                                                      String signerEmail, Folder.SearchType searchType,
                                                      CurrentState currentState) {
        return new Intent(context, PostSigningActivity.class)
                .putExtra(EXTRA_ENVELOPE, envelope)
                .putExtra(EXTRA_RECIPIENT, recipient)
                .putExtra(EXTRA_SIGNER_EMAIL, signerEmail)
                .putExtra(EXTRA_SEARCH_TYPE, searchType)
                .putExtra(EXTRA_CURRENT_STATE, currentState);
    }

    /**
     * The step after the given one, from the envelope's recipients as the current user sees them:
     * after an in-person signer, back to the signers while signers of the current routing order
     * remain, the all-signed confirmation when nobody is left to sign, else the document list;
     * after the all-signed confirmation, the document list. Other states (a remote signer, the
     * reconnect screens) have no step of their own: null.
     */
    public static NextState getNextState(Context context, Envelope envelope, Recipient nextRecipient, CurrentState currentState) {
        User user = DSApplication.getInstance().getCurrentUser();
        if (envelope == null || user == null) {
            return NextState.BACK_TO_DOC_LIST;
        }
        if (currentState == CurrentState.ALL_SIGNERS_FINISHED) {
            return NextState.BACK_TO_DOC_LIST;
        }
        if (currentState != CurrentState.IPS_FINISHED) {
            return null;
        }
        EnumMap<Envelope.RecipientSection, List<Recipient>> groups = envelope.getSortedRecipientsForUser(user, true);
        List<Recipient> current = groups != null && groups.get(Envelope.RecipientSection.CURRENT) != null
                ? groups.get(Envelope.RecipientSection.CURRENT) : new ArrayList<Recipient>();
        List<Recipient> waiting = groups != null && groups.get(Envelope.RecipientSection.WAITING) != null
                ? groups.get(Envelope.RecipientSection.WAITING) : new ArrayList<Recipient>();
        if (current.isEmpty() && waiting.isEmpty()) {
            return NextState.ALL_SIGNERS_FINISHED_CONFIRMATION;
        }
        return current.isEmpty() ? NextState.BACK_TO_DOC_LIST : NextState.BACK_TO_SIGNERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnvelope = getIntent().getParcelableExtra(EXTRA_ENVELOPE);
        mRecipient = getIntent().getParcelableExtra(EXTRA_RECIPIENT);
        mCurrentState = (CurrentState) getIntent().getSerializableExtra(EXTRA_CURRENT_STATE);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.normal24);
        content.setPadding(padding, padding, padding, padding);
        TextView action = new TextView(this);
        TextView instruction = new TextView(this);
        content.addView(action);
        content.addView(instruction);
        setContentView(content);
        setTitle(R.string.SigningFinish_signing_complete_title);

        if (mCurrentState == CurrentState.ALL_SIGNERS_FINISHED) {
            action.setText(R.string.SigningFinish_all_signed);
            instruction.setText(R.string.SigningFinish_send_doc_after_online);
        } else if (mCurrentState == CurrentState.RECONNECT_SCREEN_SAME_HOST || mCurrentState == CurrentState.RECONNECT_SCREEN_DIFF_HOST) {
            action.setText(R.string.SigningFinish_pending_sync_title);
            instruction.setText(R.string.SigningFinish_send_doc_after_online);
        } else {
            action.setText(R.string.SigningFinish_finished_signing);
            instruction.setText(R.string.SigningFinish_hand_back_device);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_done, Menu.NONE, android.R.string.ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            NextState nextState = getNextState(this, mEnvelope, mRecipient, mCurrentState);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NEXT_STATE, nextState));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Done is the only way on. */
    @Override
    public void onBackPressed() {
        AppLog.logDebug(TAG, "Back is disabled on the post-signing screen");
    }
}
