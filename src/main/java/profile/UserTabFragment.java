package profile;

import app.BaseFragment;

/**
 * Empty fragment used as a titled placeholder tab with no content.
 */
public class UserTabFragment extends BaseFragment {
}
