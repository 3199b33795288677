/*
 * Supplies shared input checks and helpers to authentication dialogs. Each detectProblem method
 * returns a localized error message for the first rule the input breaks, or null when it passes,
 * so callers can show the string directly; getPossibleNames reads the device owner's profile name.
 */
package com.dalvoza.ink;

import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;

import java.util.ArrayList;
import java.util.List;

/*
    Abstract class to contain util methods for authentication fragments
    Also defines loader ids for common authentication operations like signin and account creation.
*/
public abstract class AuthenticationFragment<T> extends DSDialogFragment<T> {
    protected static final int LOADER_SIGNIN = 0;
    protected static final int LOADER_CREATE = 1;

    /**
     * Puts the key inside square brackets followed by a fixed suffix; "work" becomes "[work]" plus
     * that suffix.
     */
    public static String buildAccountName(String nameKey) {
        return String.format("[%s] - DocuSign Mobile", nameKey);
    }

    public AuthenticationFragment(Class<T> interf) {
        super(interf);
    }

    protected String detectProblemWithEmail(String emailAddress) {
        // The empty check comes first, so empty input gets the enter-an-email message rather than
        // the invalid-format one; the string must be non-null.
        if (emailAddress.length() == 0)
            return getString(R.string.Authentication_please_enter_an_email);
        else if (!DSUtil.isValidEmail(emailAddress)) {
            return getString(R.string.Authentication_please_enter_a_valid_email);
        }
        else
            return null;
    }

    /**
     * Length 0 asks for a password, lengths 1 to 5 are too short, and from 6 on the character
     * check decides; "abc" is too short and "abcdef<" fails the character check.
     */
    protected String detectProblemWithPassword(String password) {
        if (password.length() == 0)
            return getString(R.string.Authentication_please_enter_a_password);
        else if (password.length() < 6)
            return getString(R.string.Authentication_passwords_must_be_at_least_so_long);
        else
            return typeAheadCheckPassword(password);
    }

    protected String typeAheadCheckPassword(String password) {
        // Rejects '<', '>' and spaces, all reported with the same message.
        if (password.indexOf('<') != -1 || password.indexOf('>') != -1 || password.indexOf(' ') != -1)
            return getString(R.string.Authentication_characters_lt_and_gt_not_allowed);
        else
            return null;
    }

    /**
     * Rejects an empty answer first, then any '<', '>' or the sequence "&#".
     */
    protected String detectProblemWithSecretAnswer(String answer) {
        if (answer.length() < 1)
            return getString(R.string.Authentication_fragment_must_enter_answer);
        else if (answer.indexOf('<') != -1 ||
                answer.indexOf('>') != -1 ||
                answer.contains("&#"))
            return getString(R.string.Authentication_fragment_the_characters_lt_gt_and_amp_pound_are_not_allowed);
        else
            return null;
    }

    protected List<String> getPossibleNames() {
        List<String> names = new ArrayList<String>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Queries only the display_name column of the device owner's profile, so each row adds
            // one name.
            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"display_name"}, null, null, null);
            if(cursor != null){
                try {
                    String[] columnNames = cursor.getColumnNames();
                    cursor.moveToFirst();
                    // getCount bounds the loop and moveToNext stops it early; an empty cursor adds
                    // nothing, and the finally block closes the cursor even if a read throws.
                    for(int outer = 0; outer < cursor.getCount(); ++outer){
                        for(String columnName: columnNames){
                            names.add(cursor.getString(cursor.getColumnIndex(columnName)));
                        }

                        if(!cursor.moveToNext()){
                            break;
                        }
                    }
                }finally {
                    cursor.close();
                }
            }
        }
        // Empty when the SDK is older or the query returns no cursor.
        return names;
    }
}
