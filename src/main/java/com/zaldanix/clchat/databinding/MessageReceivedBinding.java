/*
 * Binds the layout for one received message, a LinearLayout root holding a text view for the
 * message body. Since there is only one view to find, bind checks it with a single if and throws
 * at once when it is missing.
 */
package com.zaldanix.clchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldanix.clchat.R;

public final class MessageReceivedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewMessage;

  private MessageReceivedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below, so true requires a non-null parent.
    View root = inflater.inflate(R.layout.message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageReceivedBinding bind(@NonNull View rootView) {
    int id = R.id.textViewMessage;
    TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
    if (textViewMessage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the layout's root is a LinearLayout and throws ClassCastException
    // otherwise.
    return new MessageReceivedBinding((LinearLayout) rootView, textViewMessage);
  }
}
