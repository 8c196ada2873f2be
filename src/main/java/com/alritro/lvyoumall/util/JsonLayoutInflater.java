package com.alritro.lvyoumall.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Builds views from a JSON tree such as
 * {"name":"LinearLayout","children":[{"name":"EditText","id":12.0,"hint":"姓名"}, ...]}.
 * name is LinearLayout, RadioGroup, EditText, RadioButton, CheckBox or (anything else) TextView;
 * id, text, hint and children are optional. Containers are vertical and children fill the width.
 */
public class JsonLayoutInflater {

    /**
     * Returns the root view with a "提交" Button appended as its last child (the caller casts the
     * last child to Button).
     */
    public static View inflate(Context context, String json) {
        ViewGroup root = (ViewGroup) create(context, JsonParser.parseString(json).getAsJsonObject());
        Button submit = new Button(context);
        submit.setText("提交");
        root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static View create(Context context, JsonObject node) {
        String name = node.get("name").getAsString();
        View view;
        if ("LinearLayout".equals(name)) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            view = layout;
        } else if ("RadioGroup".equals(name)) {
            view = new RadioGroup(context);
        } else if ("EditText".equals(name)) {
            view = new EditText(context);
        } else if ("RadioButton".equals(name)) {
            view = new RadioButton(context);
        } else if ("CheckBox".equals(name)) {
            view = new CheckBox(context);
        } else {
            view = new TextView(context);
        }
        // Gson writes numeric ids as doubles ("12.0"); getAsDouble also reads numeric strings.
        if (node.has("id")) {
            view.setId((int) node.get("id").getAsDouble());
        }
        if (node.has("text")) {
            ((TextView) view).setText(node.get("text").getAsString());
        }
        if (node.has("hint")) {
            ((TextView) view).setHint(node.get("hint").getAsString());
        }
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                ((ViewGroup) view).addView(create(context, child.getAsJsonObject()),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }
}
