package mirito.xclick.utils;

/**
 * Class Utility 클래스
 */
public class ClassUtils {

	/**
	 * 생성자
	 */
	private ClassUtils() {
	}

	/**
	 * 클래스 이름으로 클래스를 읽는다. 현재 스레드의 ClassLoader 를 먼저 쓰고, 없으면 이 클래스의 ClassLoader 를 쓴다.
	 * @param className 전체 클래스 이름
	 * @return 클래스
	 * @throws ClassNotFoundException
	 */
	public static Class<?> classForName(String className) throws ClassNotFoundException {
		String name = className == null ? null : className.trim();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return Class.forName(name, true, loader);
			} catch (ClassNotFoundException e) {
				// 아래에서 다시 찾는다
			}
		}
		return Class.forName(name);
	}
}
