package app.signing.viewmodels;

import androidx.lifecycle.ViewModel;

import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;

import java.util.List;

/**
 * Keeps the comment index screen's threads and the envelope's locked state across configuration
 * changes. Both stay null until the screen first sets them.
 */
public class CommentsIndexViewModel extends ViewModel {

    public List<CommentsThreadDataModel> threads;

    public Boolean envelopeLocked;
}
