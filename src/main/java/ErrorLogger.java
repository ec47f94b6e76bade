/**
 * Builds the exception's text form; only a failure while doing so is printed.
 */
public final class ErrorLogger {
	public static void logException(Exception e) {
		try {
			// 仅生成异常描述，不作其他处理
			e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
