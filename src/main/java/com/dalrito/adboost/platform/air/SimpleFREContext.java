/*
 * Builds the AIR extension's function table by reflection. getFunctions scans the subclass's
 * public methods, inherited ones included, and wraps each one with the exact FREContext,
 * FREObject[] to FREObject signature in an FREFunction that calls invoke. A new map is built on
 * every call.
 */
package com.dalrito.adboost.platform.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers each public method {@code FREObject name(FREContext, FREObject[])} of the subclass as the
 * extension function of that name.
 */
public abstract class SimpleFREContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		for (final Method method : getClass().getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			// Types must match exactly; a method returning a subclass of FREObject is skipped.
			if (method.getReturnType() == FREObject.class && params.length == 2
					&& params[0] == FREContext.class && params[1] == FREObject[].class) {
				functions.put(method.getName(), new FREFunction() {
					public FREObject call(FREContext context, FREObject[] args) {
						return invoke(method, context, args);
					}
				});
			}
		}
		return functions;
	}

	FREObject invoke(Method method, FREContext context, FREObject[] args) {
		try {
			// Invoked on this context; the context argument is only passed along as the first
			// parameter.
			return (FREObject)method.invoke(this, context, args);
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		catch (InvocationTargetException e) {
			// The function's own runtime exception reaches the caller unwrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			// Checked exceptions and Errors from the function are wrapped in a RuntimeException.
			throw new RuntimeException(cause);
		}
	}

	@Override
	public void dispose() {
	}
}
