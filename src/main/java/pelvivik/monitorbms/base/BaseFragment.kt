package pelvivik.monitorbms.base

import androidx.fragment.app.Fragment

import kotterknife.KotterKnife

abstract class BaseFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        // Views bound by bindView belong to the destroyed view; the next view binds anew.
        KotterKnife.reset(this)
    }
}
