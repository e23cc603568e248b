#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

- each AAR on the compile classpath: its classes.jar (and libs/*.jar) into target/classes, its res/
  into target/aar/NAME/res with the changes Debian's aapt needs (see ../shared/BUILD-FACTS.md);
- aapt: the app's res/ and every library's res/ into R.java for the app's and the libraries'
  packages (compiled into target/classes) and the resource apk that Robolectric loads;
- target/build-src: src/main/java less the files named in build/not-in-build.txt, plus the Java
  sources of the stand-ins in stubs/*/java;
- the native stand-ins: each stubs/*/build.sh into target/native;
- com/android/tools/test_config.properties for Robolectric.
"""
import glob, json, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
CLASSES = os.path.join(TARGET, "classes")
AARS = os.path.join(TARGET, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
APK = os.path.join(TARGET, "resources.ap_")


def qualifier_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def unpack_aar(path):
    name = os.path.basename(path)[:-4]
    out = os.path.join(AARS, name)
    stamp = os.path.join(out, ".unpacked")  # renamed when what is unpacked changes, so old unpackings are redone
    if os.path.exists(stamp):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(path) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(out, entry.replace("/", "_"))
                with open(jar, "wb") as f:
                    f.write(aar.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for c in j.namelist():
                        # .kotlin_module files let kotlinc find a library's top-level functions
                        if (c.endswith(".class") and not c.startswith("META-INF/")) or c.endswith(".kotlin_module"):
                            j.extract(c, CLASSES)
            elif entry.startswith("res/") and not entry.endswith("/"):
                folder = entry.split("/")[1]
                if not qualifier_too_new(folder):
                    aar.extract(entry, out)
            elif entry == "AndroidManifest.xml":
                aar.extract(entry, out)
    open(stamp, "w").close()
    return out


def aar_files(repo):
    """The pom's dependencies of type aar, in the local repository (Maven has resolved them)."""
    ns = {"m": "http://maven.apache.org/POM/4.0.0"}
    pom = ET.parse(os.path.join(ROOT, "pom.xml")).getroot()
    files = []
    for d in pom.findall("m:dependencies/m:dependency", ns):
        if d.findtext("m:type", namespaces=ns) == "aar":
            g, a, v = (d.findtext("m:" + k, namespaces=ns) for k in ("groupId", "artifactId", "version"))
            files.append(os.path.join(repo, g.replace(".", "/"), a, v, "%s-%s.aar" % (a, v)))
    return files


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def patch_res(res_dirs):
    """The changes Debian's aapt needs in the libraries' resources (each library once)."""
    saved = os.path.join(AARS, "macros.json")
    macros = json.load(open(saved)) if os.path.exists(saved) else {}
    res_dirs = [r for r in res_dirs if not os.path.exists(r + ".patched")]
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, "values*/*.xml")):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, "*/*.xml")):
            text = open(f, encoding="utf-8").read()
            new = text
            folder = os.path.basename(os.path.dirname(f))
            if folder.startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
                new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                             r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
                new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)

                def drop_format(block):
                    return re.sub(r'<attr(?=[^>]*name="android:)([^>]*?)\s+format="[^"]*"', r"<attr\1", block.group(0))
                new = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", drop_format, new, flags=re.S)
            else:
                new = re.sub(r'"@id/', '"@+id/', new)
            new = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
            if new != text:
                open(f, "w", encoding="utf-8").write(new)
    for res in res_dirs:
        open(res + ".patched", "w").close()
    json.dump(macros, open(saved, "w"))


def newest_mtime(paths):
    t = 0
    for p in paths:
        if os.path.isfile(p):
            t = max(t, os.path.getmtime(p))
        for dirpath, _, files in os.walk(p):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(dirpath, f)))
    return t


def run_aapt(lib_dirs, packages):
    gen = os.path.join(TARGET, "r-gen")
    stamp = os.path.join(TARGET, "aapt.stamp")
    inputs = [MANIFEST, APP_RES, ASSETS, os.path.join(ROOT, "build/r-packages.txt"), __file__]
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest_mtime(inputs) and os.path.exists(APK):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-J", gen, "-F", APK, "--extra-packages", ":".join(sorted(packages))]
    if os.path.isdir(APP_RES):
        cmd += ["-S", APP_RES]
    for d in lib_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    subprocess.run(cmd, check=True)
    sources = [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    # android:lStar (API 31) is dropped from core's ColorStateListItem, whose inflater still reads its
    # index: it names the app-namespace lStar entry, which colour state lists here use instead.
    for f in sources:
        text = open(f, encoding="utf-8").read()
        m = re.search(r"public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static %sint ColorStateListItem_android_lStar = %s;" % (m.group(1) or "", m.group(2)))
            open(f, "w", encoding="utf-8").write(text)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", CLASSES] + sources,
                   check=True)
    open(stamp, "w").close()


def copy_sources():
    out = os.path.join(TARGET, "build-src")
    shutil.rmtree(out, ignore_errors=True)
    skip = set()
    listing = os.path.join(ROOT, "build/not-in-build.txt")
    for line in open(listing, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            skip.add(line)
    src = os.path.join(ROOT, "src/main/java")
    roots = [(src, "src/main/java/")] + [(d, None) for d in sorted(glob.glob(os.path.join(ROOT, "stubs/*/java")))]
    for base, prefix in roots:
        for dirpath, _, files in os.walk(base):
            for f in files:
                full = os.path.join(dirpath, f)
                rel = os.path.relpath(full, base)
                if prefix and prefix + rel in skip:
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(full, dest)


def build_native():
    out = os.path.join(TARGET, "native")
    os.makedirs(out, exist_ok=True)
    for script in sorted(glob.glob(os.path.join(ROOT, "stubs/*/build.sh"))):
        subprocess.run(["bash", script, out], check=True)


def write_test_config(package):
    d = os.path.join(TARGET, "test-config/com/android/tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_resource_apk=%s\n" % APK)
        f.write("android_custom_package=%s\n" % package)


def main():
    repo = sys.argv[sys.argv.index("--repository") + 1]
    os.makedirs(CLASSES, exist_ok=True)
    lib_dirs = [unpack_aar(p) for p in aar_files(repo)]
    patch_res([os.path.join(d, "res") for d in lib_dirs])
    packages = {package_of(os.path.join(d, "AndroidManifest.xml")) for d in lib_dirs}
    for line in open(os.path.join(ROOT, "build/r-packages.txt"), encoding="utf-8"):
        if line.strip() and not line.startswith("#"):
            packages.add(line.strip())
    app_package = package_of(MANIFEST)
    packages.discard(None)
    packages.discard(app_package)
    copy_sources()
    run_aapt(lib_dirs, packages)
    build_native()
    write_test_config(app_package)


if __name__ == "__main__":
    main()
