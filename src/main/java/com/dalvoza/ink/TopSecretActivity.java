/*
 * Each tap on the icon shows the next message from a string array in a speech bubble on a randomly
 * chosen side, moving the icon to the opposite edge. A sound is created and started on resume and
 * stopped and released on pause.
 */
package com.dalvoza.ink;

import android.app.ActionBar;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoza.common.DSActivity;

import java.util.Random;

/**
 * Activity that shows messages from a string array resource in speech
 * bubbles beside a clickable icon
 */
public class TopSecretActivity extends DSActivity implements View.OnClickListener
{
    private ImageView       m_Android;

    private FrameLayout     m_RightBubble;
    private TextView        m_RightBubbleText;

    private FrameLayout     m_LeftBubble;
    private TextView        m_LeftBubbleText;

    /**
     * Index of the next message to show; it wraps back to 0 after the last one.
     */
    private int             mIndex;

    private MediaPlayer m_Mp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.top_secret);

        mIndex = 0;

        // hide the action bar
        ActionBar ab = getActionBar();
        ab.hide();

        m_Android = findViewById(R.id.top_secret_icon);

        m_RightBubble = findViewById(R.id.top_secret_text_bubble_right_container);
        m_RightBubbleText = findViewById(R.id.top_secret_text_bubble_right);

        m_LeftBubble = findViewById(R.id.top_secret_text_bubble_left_container);
        m_LeftBubbleText = findViewById(R.id.top_secret_text_bubble_left);

        m_Android.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new player is created on every resume and released in onPause, so these two calls have
        // to stay paired.
        m_Mp = MediaPlayer.create(this, R.raw.welcome_to_docusign);
        m_Mp.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        m_Mp.stop();
        m_Mp.release();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // Click on the android icon
        case R.id.top_secret_icon:
        {
            // Each tap picks a side independently of the last.
            boolean isLeft = new Random().nextBoolean(); // Randomly select left or right

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_Android.getLayoutParams();
            String[] messages = this.getResources().getStringArray(
                    R.array.top_secret);
            // With three messages and mIndex at 2, the third message is shown and mIndex becomes
            // 0.
            String secret = String.format(messages[mIndex]);
            mIndex = ++mIndex % messages.length; // Cycle once we arrive at the
                                                 // end

            // Set the correct bubble to be shown
            if (isLeft)
            {
                // A left bubble moves the icon to the parent's right edge. Passing 0 clears the
                // opposite rule so the two alignments never conflict, and the other bubble is
                // hidden.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                m_RightBubble.setVisibility(View.GONE);

                m_LeftBubbleText.setText(secret);
                m_LeftBubble.setVisibility(View.VISIBLE);
            }
            else
            {
                // The mirror case: the icon moves to the left edge and the right bubble shows the
                // text.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

                m_LeftBubble.setVisibility(View.GONE);

                m_RightBubbleText.setText(secret);
                m_RightBubble.setVisibility(View.VISIBLE);
            }

            break;
        }
        default:
            break;
        }
    }
}
