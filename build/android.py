#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), run by exec-maven-plugin.

1. Unpacks the AARs that maven-dependency-plugin listed (target/aars-main.txt, aars-test.txt) and
   puts their classes.jar (and libs/*.jar) into target/classes, test-only ones into
   target/test-classes: Maven puts no AAR on a class path.
2. Makes their res readable for Debian's aapt1 and links src/main/res with them into
   target/resources.ap_ and R classes: the app's R, and one R per AAR package with that AAR's
   symbols and the app's ids.
3. Writes Robolectric's test_config.properties.
4. Copies stubs/ and src/main/java into target/src, less the files build/not-compiled.txt names.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.ralnezo.calleridspeaker"


def aar_list(name):
    path = os.path.join(T, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack(aar):
    out = os.path.join(T, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_res(os.path.join(out, "res"))
    return out


def extract_classes(aar_dir, dest):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for item in z.infolist():
                if item.filename.startswith("META-INF/") and not (item.filename.endswith(".kotlin_module")
                                                             or item.filename.startswith("META-INF/services")):
                    continue
                if item.filename.endswith("/"):
                    continue
                target = os.path.join(dest, item.filename)
                if os.path.exists(target):
                    continue
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with z.open(item) as src, open(target, "wb") as dst:
                    shutil.copyfileobj(src, dst)


def fix_res(res):
    """Rewrites the aapt2-only forms of a library's res into what aapt1 reads."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    fractions = set()
    values = [os.path.join(res, d, f) for d in os.listdir(res) if d.startswith("values")
              for f in os.listdir(os.path.join(res, d))]
    for path in values:
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
        fractions.update(re.findall(r'<dimen name="([^"]+)">[0-9.]+%</dimen>', text))
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            text = orig = open(path, encoding="utf-8").read()
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
            for name, value in macros.items():
                text = text.replace("@macro/" + name, value)
            for name in fractions:
                text = text.replace("@dimen/%s<" % name, "@fraction/%s<" % name)
            if d.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                              r'<item name="\1" type="fraction">\2</item>', text)
                text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe_styleable, text, flags=re.S)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            if text != orig:
                open(path, "w", encoding="utf-8").write(text)


def dedupe_styleable(match):
    seen = set()
    lines = []
    for line in match.group(0).split("\n"):
        m = re.search(r'<attr [^>]*name="([^"]+)"', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
            if m.group(1).startswith("android:"):
                line = re.sub(r'\s+format="[^"]*"', "", line)
        lines.append(line)
    return "\n".join(lines)


def framework_stub():
    """Attributes newer than Debian's framework-res that the libraries use unqualified."""
    stub = os.path.join(T, "framework-stub")
    apk = os.path.join(stub, "stub.apk")
    if os.path.exists(apk):
        return apk
    os.makedirs(os.path.join(stub, "res", "values"), exist_ok=True)
    open(os.path.join(stub, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    open(os.path.join(stub, "res", "values", "values.xml"), "w").write(
        '<resources>\n  <attr name="lStar" format="float"/>\n'
        '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(stub, "AndroidManifest.xml"),
                    "-S", os.path.join(stub, "res"), "-I", FRAMEWORK, "-F", apk], check=True)
    return apk


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, app_symbols, gen):
    by_type = {}
    for rtype, name in names:
        if (rtype, name) in app_symbols:
            by_type.setdefault(rtype, []).append((name,) + app_symbols[(rtype, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("    public static final class %s {" % rtype)
        for name, jtype, value in sorted(by_type[rtype]):
            if jtype == "int[]":
                value = "{ " + value.strip("{} ") + " }"
            lines.append("        public static %s %s = %s;" % (jtype, name, value))
        lines.append("    }")
    lines.append("}")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def main():
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    main_aars = aar_list("aars-main.txt")
    test_aars = [a for a in aar_list("aars-test.txt") if a not in main_aars]
    main_dirs = [unpack(a) for a in main_aars]
    for d in main_dirs:
        extract_classes(d, os.path.join(T, "classes"))
    for a in test_aars:
        extract_classes(unpack(a), os.path.join(T, "test-classes"))

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    assets = os.path.join(ROOT, "src", "main", "assets")
    os.makedirs(assets, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in main_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    cmd += ["-I", FRAMEWORK, "-I", framework_stub(), "-J", gen, "--output-text-symbols", T,
            "-A", assets, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)
    app_symbols = read_symbols(os.path.join(T, "R.txt"))
    packages = {}
    for d in main_dirs:
        rtxt = os.path.join(d, "R.txt")
        man = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.exists(man):
            continue
        package = re.search(r'package="([^"]+)"', open(man).read()).group(1)
        if package != PACKAGE:
            packages.setdefault(package, set()).update(read_symbols(rtxt).keys())
    for package, names in packages.items():
        write_r(package, names, app_symbols, gen)

    config = os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
                            "android_merged_assets=%s\nandroid_custom_package=%s\n"
                            % (manifest, os.path.join(T, "resources.ap_"), assets, PACKAGE))

    src = os.path.join(T, "src")
    shutil.rmtree(src, ignore_errors=True)
    left_out = set()
    for line in open(os.path.join(ROOT, "build", "not-compiled.txt")):
        path = line.split("#")[0].strip()
        if path:
            left_out.add(path)
    # stubs/ holds the stand-ins for outside code that can't be had (see README)
    stubs = os.path.join(ROOT, "stubs")
    shutil.copytree(stubs, src, dirs_exist_ok=True)
    java = os.path.join(ROOT, "src", "main", "java")
    for folder, _, files in os.walk(java):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), java)
            if rel not in left_out:
                os.makedirs(os.path.join(src, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(folder, f), os.path.join(src, rel))


if __name__ == "__main__":
    main()
