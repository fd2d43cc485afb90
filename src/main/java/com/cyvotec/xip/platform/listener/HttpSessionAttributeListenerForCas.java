/*
 * Reacts to session attributes being added: when the CAS assertion attribute is bound, it reads
 * the assertion back from the session and takes the principal's name. Replacements and removals do
 * nothing.
 */
package com.cyvotec.xip.platform.listener;

import java.security.Principal;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.validation.Assertion;

public class HttpSessionAttributeListenerForCas implements
        HttpSessionAttributeListener {
    private final Log log = LogFactory.getLog(getClass()) ;

	public void attributeAdded(HttpSessionBindingEvent event) {
		String key = event.getName();
		HttpSession session = event.getSession();
		// Only the attribute named _const_cas_assertion_ is handled; every other added attribute
		// passes through untouched.
		if (key.equals("_const_cas_assertion_")) {
            Assertion as = (Assertion)event.getSession().getAttribute("_const_cas_assertion_");
            Principal p = as.getPrincipal();
            String username = p.getName();
        }

	}

	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {

	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {

	}

}
