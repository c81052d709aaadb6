package de.seldelia.scl.ejb.interceptors;

import java.io.IOException;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;

/**
 * A bean that names the interceptor, as no facade of the module does.
 */
@Stateless
@Interceptors(StatefulProxyExceptionHunter.class)
public class HuntedBean {

	public Object answer(boolean failUnchecked, boolean failChecked) throws IOException {
		if (failUnchecked) {
			throw new IllegalStateException("unchecked");
		}
		if (failChecked) {
			throw new IOException("checked");
		}
		return "answer";
	}
}
