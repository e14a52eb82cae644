// Stand-in for androidx.viewbinding.ViewBinding (not served here): the one-method interface the PowerMenu library needs.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
