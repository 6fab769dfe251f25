/*
 * Binds the topic fragment's layout, rooted in a LinearLayout, to typed references for a send
 * button, a text field, a LinearLayout holding the messages and the NestedScrollView around it.
 * The inflate overloads build the view tree and hand its root to bind. bind looks up the four
 * views in a fixed order and either returns a binding holding all of them or throws naming the
 * first one missing.
 */
package com.zaldanix.clchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldanix.clchat.R;

public final class FragmentTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final EditText editTextSend;

  @NonNull
  public final LinearLayout linearLayoutMessages;

  @NonNull
  public final NestedScrollView scrollViewMessages;

  private FragmentTopicBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSend,
      @NonNull EditText editTextSend, @NonNull LinearLayout linearLayoutMessages,
      @NonNull NestedScrollView scrollViewMessages) {
    this.rootView = rootView;
    this.buttonSend = buttonSend;
    this.editTextSend = editTextSend;
    this.linearLayoutMessages = linearLayoutMessages;
    this.scrollViewMessages = scrollViewMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding the root to it happens below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    missingId: {
      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.editTextSend;
      EditText editTextSend = ViewBindings.findChildViewById(rootView, id);
      if (editTextSend == null) {
        break missingId;
      }

      id = R.id.linearLayoutMessages;
      LinearLayout linearLayoutMessages = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMessages == null) {
        break missingId;
      }

      id = R.id.scrollViewMessages;
      NestedScrollView scrollViewMessages = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewMessages == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentTopicBinding((LinearLayout) rootView, buttonSend, editTextSend,
          linearLayoutMessages, scrollViewMessages);
    }
    // This line is reached only by a break. For example, if the text field is absent, id still
    // holds editTextSend, since the button lookup had already succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
