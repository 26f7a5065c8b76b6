// The file download task: it says what to fetch and where to put it; no download is run here.
package j.a.o

import java.io.File

class a(val uri: String, val dir: File)
