package de.seldelia.scl.ejb.interceptors;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps the bean invocations and logs the exceptions thrown by them.
 *
 */
public class StatefulProxyExceptionHunter
{
    /** Logging facility. */
    private static final Log log = LogFactory.getLog(StatefulProxyExceptionHunter.class);

    /**
     * Proceeds with the invocation. All exceptions are logged and rethrown.
     *
     * @param ctx
     *            a easy accessible object with information's for the inbound call.
     *
     * @return the result of the invocation
     *
     * @throws Exception
     *             any exception thrown by the invoked bean
     *
     */

    @AroundInvoke
    public Object RuntimeExceptionFilter(InvocationContext ctx) throws Exception
    {

        // Exceptions are logged and rethrown unchanged, so they still reach the caller.
        try
        {
            log.debug("StatefulProxyExceptionHunter interceptor called --> proceed...");
            return ctx.proceed();

        } catch (RuntimeException rex)
        {
            log.error("RuntimeException caught from Bean : " + ctx.getTarget() , rex);
            throw rex;

        } catch (Exception ex)
        {
            log.error("Exception caught from Bean : " + ctx.getTarget() , ex);
            throw ex;
        }
    }

}
