import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * {@code java build/Sources.java <project dir> <out dir> <skip list> <source root>...}
 * Lays the compiled source set: a tree of links to every file under the source roots except those
 * that the skip list names (one path a line, relative to the project; '#' starts a comment).
 * kotlinc and javac then compile that tree, so one list keeps not-yet-compiling files out of the build.
 */
public class Sources {
  public static void main(String[] args) throws IOException {
    Path base = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[1]).toAbsolutePath();
    Set<Path> skip = new HashSet<>();
    for (String line : Files.readAllLines(Paths.get(args[2]))) {
      String s = line.replaceAll("#.*", "").trim();
      if (!s.isEmpty()) skip.add(base.resolve(s).normalize());
    }
    if (Files.exists(out)) {
      try (Stream<Path> w = Files.walk(out)) {
        for (Path p : w.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    }
    int n = 0;
    for (int i = 3; i < args.length; i++) {
      Path root = base.resolve(args[i]);
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> w = Files.walk(root)) {
        for (Path f : w.filter(Files::isRegularFile).collect(Collectors.toList())) {
          if (skip.contains(f.normalize())) continue;
          Path link = out.resolve(root.relativize(f));
          Files.createDirectories(link.getParent());
          if (Files.exists(link)) throw new IOException("source stands twice: " + root.relativize(f));
          Files.createSymbolicLink(link, f);
          n++;
        }
      }
    }
    System.out.println("[sources] " + n + " files linked, " + skip.size() + " skipped (" + args[2] + ")");
  }
}
