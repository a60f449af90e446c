// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel. The host (the Dart side's stand-in) sends
// a call with call(method, arguments): it reaches the handler the plug-in set, and the returned Reply records what the
// plug-in answers (success, error or notImplemented, at once or later). What the plug-in sends to Dart with
// invokeMethod is kept, in order, in getEvents().
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;

public class MethodChannel {
    private final String name;
    private MethodCallHandler handler;
    private final List<Event> events = new ArrayList<>();

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = name;
        messenger.register(this);
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        // The arguments are recorded as given, without encoding, so this stub never throws on a
        // type that Flutter's codec would reject.
        events.add(new Event(method, arguments));
    }

    /** Host side: delivers a call as the engine does; with no handler set, Dart sees notImplemented. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply(method);
        if (handler == null) {
            reply.notImplemented();
        } else {
            // If the handler throws, the exception leaves call() here, whereas Flutter catches it
            // and answers Dart with an error reply.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Host side: the events the plug-in sent to Dart, oldest first. */
    public List<Event> getEvents() {
        return events;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** A plug-in-to-Dart call sent with invokeMethod. */
    public static final class Event {
        public final String method;
        public final Object arguments;

        Event(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return method + (arguments == null ? "" : " " + arguments);
        }
    }

    /** The answer to one call; like the engine, it takes one answer only. */
    public static final class Reply implements Result {
        public final String method;
        public String kind;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        Reply(String method) {
            this.method = method;
        }

        private void answer(String kind) {
            if (this.kind != null) {
                throw new IllegalStateException("Reply already submitted for " + method);
            }
            this.kind = kind;
        }

        @Override
        public void success(Object result) {
            answer("success");
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer("error");
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void notImplemented() {
            answer("notImplemented");
        }

        @Override
        public String toString() {
            if ("error".equals(kind)) {
                return method + " -> error " + errorCode + " " + errorMessage;
            }
            return method + " -> " + (kind == null ? "(no answer)" : kind + ("success".equals(kind) ? " " + value : ""));
        }
    }
}
