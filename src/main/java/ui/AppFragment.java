package ui;

import androidx.fragment.app.Fragment;

/**
 * The app's base fragment.
 */
public class AppFragment extends Fragment {
}
