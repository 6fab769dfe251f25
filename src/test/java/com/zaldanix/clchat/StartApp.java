package com.zaldanix.clchat;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import chatserver.ChatCompletionsServer;

/**
 * Starts CLChat under Robolectric, its host here, with the chat server stand-in from stubs/, and
 * chats as a user would. Not part of the default test run:
 * mvn -B test -Dtest=StartApp -Dmessages="Hello|What did I say?"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ChatCompletionsServer server = new ChatCompletionsServer();
        try {
            MainActivity activity = AppDriver.start();
            AppDriver.settings(activity, server.getURL(), "local-key", null, true);

            String sMessages = System.getProperty("messages", "");
            for (String sMessage : sMessages.isEmpty() ? new String[0] : sMessages.split("\\|"))
                AppDriver.send(activity, sMessage);

            System.out.println("title: " + AppDriver.title(activity));
            for (String sBubble : AppDriver.bubbles(activity))
                System.out.println(sBubble);

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
