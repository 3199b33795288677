package core.commenting.viewmodel;

import android.os.ParcelUuid;

import androidx.lifecycle.ViewModel;

import com.dalvoza.commenting.Participant;
import com.dalvoza.commenting.datamodels.CommentsMessageDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a comment screen's state across configuration changes: the entry screen's privacy
 * selection and @-mentioned participants (a slot may be null after its mention was removed), and
 * the thread screen's messages (null until the screen first stores them).
 */
public class CommentsViewModel extends ViewModel {

    public final List<ParcelUuid> privacyList = new ArrayList<>();

    public final List<Participant> atMentionParticipants = new ArrayList<>();

    public List<CommentsMessageDataModel> messages;
}
