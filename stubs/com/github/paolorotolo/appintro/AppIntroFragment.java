/*
 * Stand-in for the AppIntro library's slide fragment (com.github.paolorotolo:appintro), whose
 * served builds stand on the pre-AndroidX support library. Its one caller, DSOnboardingSlideFragment,
 * inflates and fills its own view, so the slide is a plain AndroidX fragment.
 */
package com.github.paolorotolo.appintro;

import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {
}
