// Stand-in for Answers' search event: the query searched for.
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent {

    public SearchEvent() {
        super(null);
    }

    public SearchEvent putQuery(String query) {
        attributes.put("query", query);
        return this;
    }
}
