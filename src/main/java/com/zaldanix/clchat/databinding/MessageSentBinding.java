/*
 * Binds the layout for one sent message, a LinearLayout root with a text view for the message
 * body. It uses the same text view ID as the received-message layout. bind returns a binding only
 * when that view is found, and otherwise throws naming it.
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

public final class MessageSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewMessage;

  private MessageSentBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; the addView below attaches the root and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageSentBinding bind(@NonNull View rootView) {
    int id = R.id.textViewMessage;
    TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
    if (textViewMessage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new MessageSentBinding((LinearLayout) rootView, textViewMessage);
  }
}
