package com.dalrito.adboost.platform.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;

import java.util.Map;
import java.util.TreeSet;

public class SimpleFREContextTest {

	public static class Functions extends SimpleFREContext {
		FREContext lastContext;

		public FREObject echo(FREContext context, FREObject[] args) {
			lastContext = context;
			return args[0];
		}

		public FREObject fail(FREContext context, FREObject[] args) {
			throw new IllegalStateException("failed inside");
		}

		public Object otherReturn(FREContext context, FREObject[] args) {
			return null;
		}

		public FREObject otherParameters(FREObject[] args) {
			return null;
		}

		FREObject notPublic(FREContext context, FREObject[] args) {
			return null;
		}
	}

	@Test
	public void mapsEachPublicFunctionByNameAndCallsIt() throws Exception {
		Functions functions = new Functions();
		Map<String, FREFunction> map = functions.getFunctions();
		assertEquals("[echo, fail]", new TreeSet<String>(map.keySet()).toString());

		FREObject argument = FREObject.newObject("value");
		assertSame(argument, map.get("echo").call(functions, new FREObject[] { argument }));
		assertSame(functions, functions.lastContext);
	}

	@Test
	public void functionsRuntimeExceptionReachesTheCallerUnwrapped() {
		Functions functions = new Functions();
		try {
			functions.getFunctions().get("fail").call(functions, new FREObject[0]);
			fail();
		}
		catch (IllegalStateException e) {
			assertEquals("failed inside", e.getMessage());
		}
	}
}
