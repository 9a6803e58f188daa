/*
 * Stand-in for the Flutter engine's embedding (a host program that no registry here serves): a
 * named channel of method calls. A call arrives as the JSON text {"method": name, "args": value};
 * its arguments reach the handler as the standard codec hands them to a plugin (maps as HashMap,
 * lists as ArrayList). A success replies [result], an exception in the handler replies
 * ["error", message, null], and notImplemented replies nothing.
 */
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            JSONObject call = (JSONObject) JSONMessageCodec.INSTANCE.decodeMessage(message);
            try {
                // This Result offers only success and notImplemented, while Flutter's Result also
                // has error(code, message, details).
                handler.onMethodCall(new MethodCall(call.optString("method"), toJava(call.opt("args"))), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(JSONObject.wrap(result))));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // The message here is the exception's toString, class name included, and nothing
                // else follows, while Flutter sends getMessage() and adds the stack trace.
                reply.reply(JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put("error").put(String.valueOf(e)).put(JSONObject.NULL)));
            }
        });
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
