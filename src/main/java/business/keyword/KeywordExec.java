package business.keyword;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.ClassUtils;

/**
 * Runs a keyword or KeyUtil method by name through reflection.
 */
public class KeywordExec {

	/**
	 * The public method is chosen by name and by the types of the arguments, so Keyword.wait(String)
	 * is found and not Object.wait(long). A failing method's own exception is thrown as it is.
	 */
	public Object runReflectionMethod(String className, String methodName, Object... args) throws Exception {
		Class<?> clazz = Class.forName(className);
		Class<?>[] argTypes = ClassUtils.toClass(args);
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName) && ClassUtils.isAssignable(argTypes, method.getParameterTypes(), false)) {
				try {
					return method.invoke(clazz.getDeclaredConstructor().newInstance(), args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof Exception) {
						throw (Exception) e.getCause();
					}
					throw e;
				}
			}
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + args.length + " argument(s)");
	}
}
