// Stand-in for the base of Answers' events: the event's name (none for predefined kinds) and
// attributes, written as one line "Kind name={attributes}".
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class AnswersEvent {

    private final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + (name == null ? "" : name + "=") + attributes;
    }
}
