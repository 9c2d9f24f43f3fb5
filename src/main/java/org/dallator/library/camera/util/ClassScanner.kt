/*
 * Lists fully qualified class names in a package. It asks the context class loader for every
 * resource matching the package path, then walks a directory tree or a jar's entries depending on
 * the URL protocol. Names containing '$' are excluded on both paths. recursive decides whether
 * subpackages are included. Lookup and IO failures are printed, and the names gathered so far are
 * returned.
 */
package org.dallator.library.camera.util

import java.io.File
import java.io.IOException
import java.net.JarURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.Enumeration
import java.util.jar.JarFile

object ClassScanner {
	private const val CLASS_SUFFIX = ".class"
	private const val PACKAGE_SEPARATOR = "."

	/**
	 * 搜索文件，获得所有符合条件的类的列表
	 */
	private fun findClassNamesInDirectory(file: File, recursive: Boolean, rootPath: String): MutableList<String> {
		val result = mutableListOf<String>()

		// A missing path yields an empty list rather than an error.
		if (!file.exists()) return result

		if (file.isFile) {
			var path = file.path
			if (path.endsWith(CLASS_SUFFIX)) {
				// With rootPath "/out/classes" and file "/out/classes/com/x/Foo.class", removing
				// the suffix and skipping the root plus one separator gives "com/x/Foo", which
				// becomes "com.x.Foo".
				path = path.removeSuffix(CLASS_SUFFIX)
				// 将类输出根目录 rootPath 后边的内容提取，作为类全路径的开始，如 xxxx\classes\com\xx\yy\••
				// 这里翻译为 com\xx\yy\••
				val rightClasses = path.substring(rootPath.length + File.separator.length)
				// 再替该分隔符为 ’•‘ 将内部类如 $ ## 这样的去掉，然后加入到返回的集合当中
				rightClasses.replace(File.separator, PACKAGE_SEPARATOR).apply {
					if (indexOf("$") == -1) result.add(this)
				}
			}
		}
		else {
			// 获取文件夹中的所有文件，包含类文件和目录名
			val list = file.listFiles()

			// listFiles returns null when the directory cannot be read, so this guard covers
			// unreadable and empty folders alike.
			if (list != null && list.size > 0) {
				for (item in list) {
					// In recursive mode each child goes back through this method, so files take
					// the isFile branch and subdirectories are descended.
					if (recursive) {
						// 对每一项递归查找
						val classes = findClassNamesInDirectory(item, recursive, rootPath)
						result.addAll(classes)
					}
					// non-recursive: only class files directly in this directory
					else {
						// Without recursion, subdirectories are ignored and only class files
						// sitting directly in this folder count.
						if (item.isFile)
						{
							var path = item.path
							if (path.endsWith(CLASS_SUFFIX)) {
								path = path.removeSuffix(CLASS_SUFFIX)
								val rightClasses = path.substring(rootPath.length + File.separator.length)

								rightClasses.replace(File.separator, PACKAGE_SEPARATOR).apply {
									if (indexOf("$") == -1) result.add(this)
								}
							}
						}
					}
				}
			}
		}

		return result
	}

	private fun findClassNamesInJar(jar: JarFile, name: String, recursive: Boolean): MutableList<String> {
		val result = mutableListOf<String>()

		jar.entries().let { entries ->
			while (entries.hasMoreElements()) {
				val jarEntry = entries.nextElement()
				// 获取的列表格式 com/xxx/yyy/*.class
				val jarClassName = jarEntry.name
				// Directory entries and non-class resources in the jar are skipped.
				if (!jarClassName.endsWith(CLASS_SUFFIX)) continue
				// 把 ‘/’ 换成类路径上的包分隔符‘.’
				val className = jarClassName.replace(CLASS_SUFFIX, "").replace("/", PACKAGE_SEPARATOR)
				// The prefix name plus "." matches the package and all its subpackages. For
				// example, "a.b" accepts "a.b.C" and "a.b.d.E" but not "a.bc.F". An empty name
				// accepts every class.
				if (recursive) {
					// 如果是递归子包的话只需要判断当前包名是否为参数包名的前缀，并且不能带有内部类
					if ((name.isEmpty() || className.startsWith(name + PACKAGE_SEPARATOR)) && -1 == className.indexOf("$")) result.add(className)
				}
				else {
					// 如果仅仅是文件夹中的列表，就还需要判断该类是不是在我们所要查找的包中才行
					val dotIdx = className.lastIndexOf(PACKAGE_SEPARATOR)
					// The package is taken up to the last dot: "a.b.C" gives "a.b", and a class in
					// the default package gives "".
					val realPackageName = if (dotIdx == -1) "" else className.substring(0, dotIdx)
					if (name == realPackageName && -1 == className.indexOf("$")) result.add(className)
				}
			}
		}

		return result
	}

	fun listClassNames(packageName: String, recursive: Boolean): List<String> {
		val result = mutableListOf<String>()
		// "." 字符用 “/” 替换
		val packageName0 = packageName.replace("\\.".toRegex(), "/")
		val loader = Thread.currentThread().contextClassLoader
		var urls: Enumeration<URL>

		try {
			urls = loader.getResources(packageName0)
		} catch (e: IOException) {
			e.printStackTrace()
			return result
		}

		try {
			while (urls.hasMoreElements()) {
				val url = urls.nextElement() ?: continue
				val protocol = url.protocol
				when (protocol)
				{
					"file" -> {
						// 获取包的物理路径
						val filepath = URLDecoder.decode(url.path.replace("+", "%2B"), "UTF-8")
						// Before decoding, '+' is escaped to %2B because URLDecoder turns '+' into
						// a space. This keeps literal plus signs in the path. The decoded path is
						// echoed to standard output.
						println(filepath)
						// The class output root is the package's folder less the package's own path.
						val dir = File(filepath)
						// The root is the package folder minus the package's own path:
						// "/out/classes/com/x" with "com/x" gives "/out/classes".
						val classes = findClassNamesInDirectory(dir, recursive,
							dir.path.removeSuffix(File.separator + packageName0.replace("/", File.separator)))
						result.addAll(classes)
					}
					"jar" -> {
						// 如果是以jar 的形式引入的
						var jar: JarFile? = null
						try {
							// 获取jar包
							val con = url.openConnection() as JarURLConnection
							jar = con.jarFile
						} catch (e: Exception) {
							e.printStackTrace()
						}

						// A jar that could not be opened is skipped, and scanning continues with
						// the next URL.
						if (jar == null) continue

						// The dotted package name is passed here because jar entry names are
						// converted to dotted form before comparison.
						val classes = findClassNamesInJar(jar, packageName, recursive)
						result.addAll(classes)
					}
					else -> {
						// Ignored
					}
				}
			}
		} catch (e: IOException) {
			// An IOException while enumerating ends the scan, but the names collected so far are
			// still returned.
			e.printStackTrace()
		}

		return result
	}
}
