/*
 * Serializable generic carrier that pairs an event string with either one value or a list of
 * values. Each constructor fills only one of the two, so the other keeps its default: null for
 * value, an empty list for the message list.
 */
package com.mivebex.nurse.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventThing<T> implements Serializable {
	public String onEventStr;
	public List<T> onEventMessage = new ArrayList<T>();
	public T value;
	public EventThing(String str, T value) {
		this.onEventStr = str;
		this.value = value;
	}
	/**
	 * Replaces the pre-built empty list with the caller's list, so passing null makes
	 * getOnEventMessage return null.
	 */
	public EventThing(String str, List<T> onEventMessage) {
		this.onEventStr = str;
		this.onEventMessage = onEventMessage;
	}

	public String getOnEventStr() {
		return onEventStr;
	}

	public void setOnEventStr(String onEventStr) {
		this.onEventStr = onEventStr;
	}

	public List<T> getOnEventMessage() {
		return onEventMessage;
	}

	public void setOnEventMessage(List<T> onEventMessage) {
		this.onEventMessage = onEventMessage;
	}

	public T getValue() {
		return value;
	}
	public void setValue(T value) {
		this.value = value;
	}


}
