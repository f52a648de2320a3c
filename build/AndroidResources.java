/*
 * Drives one resource build from key=value arguments: main reads the framework's public names with
 * aapt dump, unpacks AARs into class folders and numbered res dirs under work/res, rewrites every
 * res dir in place, then makes one aapt package call over all of them. The static fields are state
 * shared across the steps: a holds the arguments, fwAttrs and fwRes must be filled by
 * readFramework before rewrite or knownRef run, maxSdk is set before dropNewerConfigs, and log
 * gathers each rewrite for rewrites.log. Order inside step 2 matters: newer config dirs are
 * deleted first, macros are collected from every dir before any file is rewritten, and ids found
 * in layouts are written last into a dir of their own.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Android resource step for a plain Maven build (no Gradle, no Android SDK), run with
 * {@code java build/AndroidResources.java key=value ...} (JDK 11+ single-file launch).
 *
 * <ol>
 *   <li>Unpacks each AAR listed in mainAars (classes.jar and libs/*.jar into classes=) and in
 *       testAars but not mainAars (into testClasses=).
 *   <li>Copies app and library res/ folders and rewrites what Debian's aapt 1 (v10) cannot read
 *       but aapt2 can: &lt;id name&gt;, &lt;macro&gt;, fraction dimens, format= on android: attrs,
 *       &lt;aapt:attr&gt; inline resources, forward @id references, resources that need a newer
 *       framework than the one given (dirs -vNN with NN &gt; maxSdk are dropped; unknown android:
 *       attrs in declare-styleable become app attrs named android_X, others are removed).
 *   <li>Runs aapt once over app + libraries: R.java for the app and for every library package whose
 *       classes use their R, plus the binary resource APK for Robolectric.
 *   <li>Writes com/android/tools/test_config.properties into testClasses= for Robolectric.
 * </ol>
 */
public class AndroidResources {
  /**
   * Arguments as key=value; main splits each at the first '=', so a value may itself contain '=',
   * and a repeated key keeps its last value.
   */
  static final Map<String, String> a = new HashMap<>();
  static final Set<String> fwAttrs = new HashSet<>(); // public framework attrs
  static final Set<String> fwRes = new HashSet<>(); // public framework resources as type/name
  /**
   * One line per dropped dir, converted styleable attr, removed item or attribute and extracted
   * inline resource; its size is the rewrite count printed at the end.
   */
  static final List<String> log = new ArrayList<>();
  /**
   * API level the framework is taken to have; config dirs with a larger -vNN are dropped, and log
   * lines about unknown android: names cite it.
   */
  static int maxSdk;

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    // Each argument must contain '='; without one indexOf gives -1 and substring throws before
    // anything is written.
    for (String s : args) {
      int i = s.indexOf('=');
      a.put(s.substring(0, i), s.substring(i + 1));
    }
    // Defaults to 29 when maxSdk= is absent; a non-numeric value throws NumberFormatException.
    maxSdk = Integer.parseInt(a.getOrDefault("maxSdk", "29"));
    // work, classes, testClasses, gen and manifest have no default; a missing one passes null to
    // Paths.get, which throws.
    Path work = Paths.get(a.get("work")).toAbsolutePath();
    Path classes = Paths.get(a.get("classes")).toAbsolutePath();
    Path testClasses = Paths.get(a.get("testClasses")).toAbsolutePath();
    Path gen = Paths.get(a.get("gen")).toAbsolutePath();
    Path manifest = Paths.get(a.get("manifest")).toAbsolutePath();
    String aapt = a.getOrDefault("aapt", "aapt");
    String framework = a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.isRegularFile(Paths.get(framework)))
      die("framework-res.apk not found at " + framework + " (apt-get install aapt android-framework-res)");

    // work/res and gen are emptied on each run, so resources of AARs no longer listed and old
    // R.java files do not reach aapt.
    deleteTree(work.resolve("res"));
    deleteTree(gen);
    Files.createDirectories(work.resolve("res"));
    Files.createDirectories(gen);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // Must run before step 2, because fwAttrs and fwRes decide every keep-or-remove choice in
    // rewrite and knownRef; readFramework exits when it finds no attrs.
    readFramework(aapt, framework);

    List<Path> mainAars = readList(a.get("mainAars"));
    List<Path> testAars = readList(a.get("testAars"));
    Set<Path> mainSet = new HashSet<>(mainAars);
    // Main AARs come first in listed order, then test-only ones; an AAR in both lists counts as
    // main, so its classes go to classes= and it is unpacked once.
    List<Path> all = new ArrayList<>(mainAars);
    for (Path p : testAars) if (!mainSet.contains(p)) all.add(p);

    // 1. unpack
    List<Path> resDirs = new ArrayList<>();
    // The 000- prefix sorts the app's copy ahead of the libraries' 001-, 002-, ... dirs, and
    // resDirs keeps that order for the -S arguments.
    Path appRes = work.resolve("res/000-app");
    if (a.containsKey("res") && Files.isDirectory(Paths.get(a.get("res")))) {
      copyTree(Paths.get(a.get("res")), appRes);
      resDirs.add(appRes);
    }
    Path assets = work.resolve("assets");
    // Assets start empty on each run; the app's assets are copied first, and the AAR branch below
    // never overwrites a path that already exists.
    deleteTree(assets);
    if (a.containsKey("assets") && Files.isDirectory(Paths.get(a.get("assets"))))
      copyTree(Paths.get(a.get("assets")), assets);
    LinkedHashSet<String> rPackages = new LinkedHashSet<>();
    int n = 0;
    for (Path aar : all) {
      n++;
      boolean test = !mainSet.contains(aar);
      // Example: if foo-1.2.aar is third in the list, its dir is 003-foo-1.2; the counter keeps
      // two AARs with the same file name apart.
      String name = String.format("%03d-%s", n, aar.getFileName().toString().replaceAll("\\.aar$", ""));
      Path out = test ? testClasses : classes;
      String pkg = null;
      boolean hasR = false;
      List<byte[]> classJars = new ArrayList<>();
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
            byte[] jar = z.getInputStream(e).readAllBytes();
            classJars.add(jar);
            unzipJar(jar, out);
          } else if (en.startsWith("res/")) {
            // substring(4) strips the leading res/, so res/values/x.xml lands in
            // work/res/NNN-name/values/x.xml.
            Path t = work.resolve("res").resolve(name).resolve(en.substring(4));
            Files.createDirectories(t.getParent());
            try (InputStream in = z.getInputStream(e)) {
              Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
          } else if (en.startsWith("assets/")) {
            Path t = assets.resolve(en.substring(7));
            // The first copy of an asset path wins; a later AAR with the same path is skipped.
            if (!Files.exists(t)) {
              Files.createDirectories(t.getParent());
              try (InputStream in = z.getInputStream(e)) {
                Files.copy(in, t);
              }
            }
          } else if (en.equals("AndroidManifest.xml")) {
            String m = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            // The first package="..." in the AAR's manifest text, found by regex without XML
            // parsing, is taken as the library package.
            Matcher mm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(m);
            if (mm.find()) pkg = mm.group(1);
          } else if (en.equals("R.txt")) {
            // An empty R.txt counts as no symbols; an AAR with no R.txt at all leaves hasR false.
            hasR = e.getSize() != 0;
          }
        }
      }
      Path libRes = work.resolve("res").resolve(name);
      // Only AARs that carried res/ entries add a dir to aapt's input.
      if (Files.isDirectory(libRes)) resDirs.add(libRes);
      // an R class is needed only where the library's own classes use it
      if (pkg != null && hasR && usesR(classJars, pkg)) rPackages.add(pkg);
    }

    // 2. rewrite resources for aapt 1
    for (Path d : resDirs) dropNewerConfigs(d);
    // All macros go into one map before any rewrite, so a @macro/ reference in one dir can resolve
    // to a macro defined in another; a name defined twice keeps the value seen last in resDirs
    // order.
    Map<String, String> macros = new HashMap<>();
    for (Path d : resDirs) collectMacros(d, macros);
    // TreeSet removes duplicate @+id names and sorts them, so ids.xml lists each name once in a
    // stable order.
    Set<String> ids = new TreeSet<>();
    for (Path d : resDirs) rewrite(d, macros, ids);
    // zzz-ids sorts after every numbered dir; its values/ids.xml declares each @+id name found in
    // non-values files, so references that come before the defining @+id resolve.
    Path idsDir = work.resolve("res/zzz-ids/values");
    Files.createDirectories(idsDir);
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(idsDir.resolve("ids.xml"), sb.append("</resources>\n"));
    // The res root work/res/zzz-ids is added only after rewrite has run, so its generated file is
    // never rewritten.
    resDirs.add(idsDir.getParent());

    // 3. aapt
    String appPkg = manifestPackage(manifest);
    // extraPackages= is a ':'-separated list of further R packages; empty pieces are skipped.
    for (String x : a.getOrDefault("extraPackages", "").split(":")) if (!x.isEmpty()) rPackages.add(x);
    // The app's own package gets its R.java from the manifest, so it is kept out of
    // --extra-packages.
    rPackages.remove(appPkg);
    Path apk = work.resolve("resources.ap_");
    // Deleting first means a failed run leaves no earlier APK at this path.
    Files.deleteIfExists(apk);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(),
        "--output-text-symbols", work.toString()));
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    // -A is passed only when the assets dir exists and holds at least one entry.
    if (Files.isDirectory(assets)) try (Stream<Path> ls = Files.list(assets)) { if (ls.findAny().isPresent()) { cmd.add("-A"); cmd.add(assets.toString()); } }
    if (!rPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", rPackages)); }
    // The exact command is saved so a failing aapt run can be repeated by hand; the die message
    // below points at this file.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Output is read to the end with stderr merged in before waitFor, so aapt cannot stall on a
    // full pipe.
    String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(work.resolve("aapt-output.txt"), outText);
    // A nonzero exit prints aapt's output and stops the build with status 1.
    if (rc != 0) {
      System.err.println(outText);
      die("aapt failed with exit code " + rc + "; command in " + work.resolve("aapt-command.txt"));
    }

    // 4. Robolectric's build-system API file
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    // The manifest package, which is also the package of the app's R class generated above.
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) {
      props.store(w, "written by build/AndroidResources.java");
    }
    Files.write(work.resolve("rewrites.log"), log);
    // Example: 5 main and 2 test-only AARs print as 7 AARs (2 test-only).
    System.out.printf("[android-resources] %d AARs (%d test-only), %d res dirs, R for %s + %d library packages, %d rewrites (see %s), %d ms%n",
        all.size(), all.size() - mainAars.size(), resDirs.size(), appPkg, rPackages.size(), log.size(),
        work.resolve("rewrites.log"), System.currentTimeMillis() - t0);
  }

  /**
   * Exits the JVM with status 1; callers such as manifestPackage and readFramework rely on it
   * never returning.
   */
  static void die(String msg) {
    System.err.println("[android-resources] ERROR: " + msg);
    System.exit(1);
  }

  /**
   * Reads one line of AAR paths split by the platform path separator (':' on Unix); a null name, a
   * missing file or an empty file gives an empty list, and entries not ending in .aar are dropped.
   */
  static List<Path> readList(String file) throws IOException {
    if (file == null || !Files.exists(Paths.get(file))) return List.of();
    String s = Files.readString(Paths.get(file)).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(Pattern.quote(File.pathSeparator)))
        .map(String::trim).filter(x -> x.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
  }

  /**
   * Parses aapt dump resources output: each spec line with the public flag set adds type/name to
   * fwRes, and attrs also go into fwAttrs.
   */
  static void readFramework(String aapt, String framework) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    // Only lowercase types, optionally with hyphens, match. Example: a line with
    // android:attr/textColor and flags=0x40000000 adds attr/textColor to fwRes and textColor to
    // fwAttrs.
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+)/([A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = spec.matcher(line);
        if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) { // SPEC_PUBLIC
          fwRes.add(m.group(1) + "/" + m.group(2));
          if (m.group(1).equals("attr")) fwAttrs.add(m.group(2));
        }
      }
    }
    // Success is judged by what was read: when no public attr was found, the build stops.
    p.waitFor();
    if (fwAttrs.isEmpty()) die("could not read public attrs of " + framework);
  }

  /**
   * Searches raw class bytes for the internal-name prefix of the package's nested R classes;
   * example: pkg com.foo.bar gives the needle com/foo/bar/R$, which matches a reference such as
   * com/foo/bar/R$string.
   */
  static boolean usesR(List<byte[]> jars, String pkg) throws IOException {
    byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.UTF_8);
    for (byte[] jar : jars)
      try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; )
          if (e.getName().endsWith(".class") && indexOf(z.readAllBytes(), needle) >= 0) return true;
      }
    return false;
  }

  /**
   * Plain byte search: returns the first index where n starts in h, or -1; an empty n matches at
   * 0, and an n longer than h skips the loop.
   */
  static int indexOf(byte[] h, byte[] n) {
    outer:
    for (int i = 0; i <= h.length - n.length; i++) {
      for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
      return i;
    }
    return -1;
  }

  /**
   * Copies every file entry of the jar under out, skipping the jar manifest and .SF/.RSA/.DSA
   * signature files; a later jar overwrites files of the same path.
   */
  static void unzipJar(byte[] jar, Path out) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String en = e.getName();
        if (e.isDirectory() || en.equalsIgnoreCase("META-INF/MANIFEST.MF") || en.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
        Path t = out.resolve(en).normalize();
        // Entries whose normalized path leaves out, such as ../x, are skipped.
        if (!t.startsWith(out)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Matches -vNN only as a whole qualifier: values-v31 and drawable-night-v31 match, while
   * values-v31x does not.
   */
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

  /**
   * Looks only at the top-level dirs of one res root and deletes each whose -vNN exceeds maxSdk.
   * Example: with maxSdk 29, values-v31 is dropped and values-v29 kept.
   */
  static void dropNewerConfigs(Path res) throws IOException {
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
      for (Path d : ds) {
        Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
        if (m.find() && Integer.parseInt(m.group(1)) > maxSdk) {
          log.add("dropped " + d + " (needs API " + m.group(1) + " > " + maxSdk + ")");
          deleteTree(d);
        }
      }
    }
  }

  /**
   * Sorted by full path so files are rewritten, and macros collected, in the same order on every
   * run.
   */
  static List<Path> xmlFiles(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)).sorted().collect(Collectors.toList());
    }
  }

  /**
   * Dirs named values, values-de, values-v21 and so on count as values dirs.
   */
  static boolean isValues(Path f) {
    return f.getParent().getFileName().toString().startsWith("values");
  }

  /**
   * Leading whitespace is part of the match, so removing a macro also removes its indentation;
   * DOTALL lets the body span lines, and the lazy .*? stops at the first </macro>.
   */
  static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

  /**
   * Scans values files only, and a later file's macro of the same name replaces the earlier one in
   * the map.
   */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(res)) {
      if (!isValues(f)) continue;
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /**
   * Matches both <id name="x"/> and <id name="x"></id>, but only when name is the sole attribute.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * Only dimens whose text ends in %: <dimen name="r">50%</dimen> becomes <item name="r"
   * type="dimen">50%</item>.
   */
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)\\s*</dimen>");
  /**
   * Groups: 1 the attributes before name, 2 the attr name after android:, 3 the attributes after
   * it, 4 the / of a self-closing tag.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+([^>]*?)\\bname=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>");
  /**
   * Matches a whole item that sets android:X, either self-closing or with a body up to the first
   * </item>; leading whitespace goes with it.
   */
  static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
  /**
   * An item with a body; (?<!/) keeps self-closing items out, and group 1 is the body that
   * knownRef checks.
   */
  static final Pattern ITEM = Pattern.compile("\\s*<item\\b[^>]*?(?<!/)>(.*?)</item>", Pattern.DOTALL);
  static final Pattern FW_REF = Pattern.compile("[@?]android:(?:(attr|[a-z-]+)/)?([A-Za-z0-9_.]+)");
  /**
   * One android:X="..." attribute together with its leading whitespace, so removing it leaves no
   * gap.
   */
  static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"([^\"]*)\"");
  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Each whole declare-styleable block; ANDROID_ATTR_FORMAT is applied only inside these blocks.
   */
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);

  /** false for a framework reference (@android:type/name, ?android:attr/name) that API maxSdk lacks. */
  static boolean knownRef(String s) {
    Matcher m = FW_REF.matcher(s);
    while (m.find()) {
      // A reference with no type, such as ?android:textColor, is treated as an attr.
      String type = m.group(1) == null ? "attr" : m.group(1);
      // References starting with ? and attr references are checked against fwAttrs; other types
      // are checked against fwRes as type/name, except id, which always passes. Example:
      // @android:drawable/foo is false unless drawable/foo was public in the dump.
      if (s.charAt(m.start()) == '?' || type.equals("attr")) {
        if (!fwAttrs.contains(m.group(2))) return false;
      } else if (!type.equals("id") && !fwRes.contains(type + "/" + m.group(2))) return false;
    }
    // Text that holds no framework reference, empty text included, counts as known.
    return true;
  }

  /**
   * Rewrites every XML file of one res root in place, with separate paths for values files and the
   * rest; ids receives the @+id names found in non-values files.
   */
  static void rewrite(Path res, Map<String, String> macros, Set<String> ids) throws Exception {
    for (Path f : xmlFiles(res)) {
      // o keeps the text as read, so an unchanged file is not written back.
      String s = Files.readString(f), o = s;
      if (s.contains("@macro/")) {
        // Macro references are expanded in every XML file, values or not; an undefined name throws
        // and stops the build.
        s = replaceAll(MACRO_REF, s, m -> {
          String v = macros.get(m.group(1));
          if (v == null) throw new IllegalStateException("unknown macro " + m.group(1) + " in " + f);
          return Matcher.quoteReplacement(v);
        });
      }
      if (isValues(f)) {
        // Macro definitions are removed once their references have been expanded above.
        s = MACRO.matcher(s).replaceAll("");
        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        // declare-styleable: <attr name="android:x" format=".."/> -> no format; unknown android:x -> app attr android_x
        s = replaceAll(STYLEABLE, s, st -> Matcher.quoteReplacement(replaceAll(ANDROID_ATTR_FORMAT, st.group(), m -> {
          String attr = m.group(2);
          // rest holds the tag's other attributes, and format is read from it before anything
          // changes.
          String rest = (m.group(1) + " " + m.group(3)).trim();
          Matcher fm = Pattern.compile("format=\"([^\"]*)\"").matcher(rest);
          String format = fm.find() ? fm.group(1) : null;
          // A public framework attr keeps its android: name and loses only its format=.
          if (fwAttrs.contains(attr)) {
            String r = rest.replaceAll("\\s*format=\"[^\"]*\"", "").trim();
            return Matcher.quoteReplacement("<attr " + (r.isEmpty() ? "" : r + " ") + "name=\"android:" + attr + "\"" + m.group(4) + ">");
          }
          // An unknown attr becomes android_X with its own format, or with a broad default when it
          // had none; lStar alone defaults to float.
          if (format == null) format = attr.equals("lStar") ? "float" : "reference|string|color|dimension|boolean|integer|float|fraction";
          log.add(f + ": styleable attr android:" + attr + " (not in API " + maxSdk + ") -> app attr android_" + attr);
          return Matcher.quoteReplacement("<attr format=\"" + format + "\" name=\"android_" + attr + "\"" + m.group(4) + ">");
        })));
        // style items that set an unknown android attr
        s = replaceAll(ANDROID_ITEM, s, m -> {
          if (fwAttrs.contains(m.group(1))) return Matcher.quoteReplacement(m.group());
          log.add(f + ": removed item android:" + m.group(1));
          return "";
        });
        // values that point at unknown framework resources
        s = replaceAll(ITEM, s, m -> {
          if (knownRef(m.group(1))) return Matcher.quoteReplacement(m.group());
          log.add(f + ": removed " + m.group().trim());
          return "";
        });
      } else {
        Matcher pm = PLUS_ID.matcher(s);
        while (pm.find()) ids.add(pm.group(1));
        // An android:X attribute stays only when X is a public attr and every framework reference
        // in its value is known.
        s = replaceAll(XML_ANDROID_ATTR, s, m -> {
          if (fwAttrs.contains(m.group(1)) && knownRef(m.group(2))) return Matcher.quoteReplacement(m.group());
          log.add(f + ": removed attribute " + m.group().trim());
          return "";
        });
        // The text is saved first because extractInline parses the file from disk; afterwards s
        // and o both hold the new text, so it is not written a second time.
        if (s.contains("http://schemas.android.com/aapt")) {
          Files.writeString(f, s);
          extractInline(f);
          s = o = Files.readString(f);
        }
      }
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  /**
   * Wraps Matcher.replaceAll(Function): each callback result is a replacement string in which $
   * and \ are special, so callers quote any text that must stay literal.
   */
  static String replaceAll(Pattern p, String s, java.util.function.Function<MatchResult, String> fn) {
    return p.matcher(s).replaceAll(fn);
  }

  static final String AAPT_NS = "http://schemas.android.com/aapt";

  /** aapt2's inline resources: &lt;aapt:attr name="android:drawable"&gt;&lt;vector/&gt;&lt;/aapt:attr&gt; become files of their own. */
  static void extractInline(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().parse(f.toFile());
    Element root = doc.getDocumentElement();
    NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
    List<Element> inl = new ArrayList<>();
    for (int i = 0; i < list.getLength(); i++) inl.add((Element) list.item(i));
    // Elements come in document order, outer before inner, so reversing handles nested aapt:attr
    // inner first, and each outer copy is made after its inner ones were replaced.
    Collections.reverse(inl); // innermost first
    String base = f.getFileName().toString().replaceAll("\\.xml$", "");
    int k = 0;
    // The dir's type without qualifiers, such as drawable from drawable-v21, becomes the reference
    // type.
    String dirType = f.getParent().getFileName().toString().replaceAll("-.*", "");
    for (Element at : inl) {
      Element child = null;
      for (Node c = at.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element) { child = (Element) c; break; }
      // An aapt:attr with no element child is left where it is.
      if (child == null) continue;
      // Example: the first element extracted from ic_x.xml becomes ic_x__inline0.xml in the same
      // dir.
      String newName = base + "__inline" + (k++);
      Document nd = dbf.newDocumentBuilder().newDocument();
      Element copy = (Element) nd.importNode(child, true);
      NamedNodeMap rootAttrs = root.getAttributes();
      for (int i = 0; i < rootAttrs.getLength(); i++) {
        Attr ra = (Attr) rootAttrs.item(i);
        // The root's namespace declarations, except the aapt one, are copied onto the new root so
        // prefixes such as android: stay bound.
        if ("http://www.w3.org/2000/xmlns/".equals(ra.getNamespaceURI()) && !ra.getValue().equals(AAPT_NS))
          copy.setAttributeNS(ra.getNamespaceURI(), ra.getName(), ra.getValue());
      }
      nd.appendChild(copy);
      write(nd, f.getParent().resolve(newName + ".xml"));
      Element parent = (Element) at.getParentNode();
      String attrName = at.getAttribute("name"); // e.g. android:drawable
      // An android: name gets the framework namespace; any other name goes to the res-auto
      // namespace, with app: added when it has no prefix.
      String ns = attrName.startsWith("android:") ? "http://schemas.android.com/apk/res/android" : "http://schemas.android.com/apk/res-auto";
      // Example: the parent gets android:drawable="@drawable/ic_x__inline0", pointing at the new
      // file.
      parent.setAttributeNS(ns, attrName.contains(":") ? attrName : "app:" + attrName, "@" + dirType + "/" + newName);
      parent.removeChild(at);
      log.add(f + ": inline " + attrName + " -> @" + dirType + "/" + newName);
    }
    // The aapt namespace declaration is removed from the root, then the whole document is written
    // back over f.
    root.removeAttributeNS("http://www.w3.org/2000/xmlns/", "aapt");
    write(doc, f);
  }

  /**
   * Serializes with the default Transformer settings apart from UTF-8 encoding.
   */
  static void write(Document d, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(d), new StreamResult(f.toFile()));
  }

  /**
   * Takes the first package="..." in the manifest text; without one the build stops.
   */
  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) die("no package= in " + manifest);
    return m.group(1);
  }

  /**
   * Copies files and dirs recursively, replacing files that already exist; walk yields each dir
   * before its contents, so each target parent exists before its files are copied.
   */
  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse path order puts each file before its parent dir, so every dir is empty by the time it
   * is deleted; a missing path does nothing.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
