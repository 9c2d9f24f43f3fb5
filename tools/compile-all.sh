#!/usr/bin/env bash
# Whole-tree compile: compiles ALL of src/main/java and stubs/ (ignoring the build list in pom.xml) into OUT and prints
# the count of errors per package. Needs `mvn -q generate-sources` done once (R classes, AAR jars, class path).
# Usage: tools/compile-all.sh [OUT]   (full logs: OUT/kotlinc.log, OUT/javac.log)
set -uo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd); OUT=$(mkdir -p "${1:-/tmp/compile-all}" && cd "${1:-/tmp/compile-all}" && pwd)
cd "$ROOT"; T=$ROOT/target
[ -s $T/classpath.txt ] || { echo "run: mvn -q generate-sources" >&2; exit 2; }
rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"
CP="$(cat $T/classpath.txt):$(ls $T/aar-jars/*.jar | paste -sd:)"
M=~/.m2/repository; KV=2.2.21
KC="$M/org/jetbrains/kotlin/kotlin-compiler-embeddable/$KV/kotlin-compiler-embeddable-$KV.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar:$M/org/jetbrains/kotlin/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/kotlin/kotlin-daemon-embeddable/$KV/kotlin-daemon-embeddable-$KV.jar:$M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M/org/jetbrains/annotations/13.0/annotations-13.0.jar"
SRC=(src/main/java); [ -d stubs ] && SRC+=(stubs)
KT=$(find "${SRC[@]}" -name '*.kt')
if [ -n "$KT" ]; then
  java -Xmx6g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d "$OUT/classes" -cp "$CP" -jvm-target 17 -no-reflect \
    -Xnullability-annotations=@android.annotation:warn -nowarn $KT "${SRC[@]}" $T/generated-sources/r > "$OUT/kotlinc.log" 2>&1
fi
find "${SRC[@]}" $T/generated-sources/r -name '*.java' > "$OUT/sources.txt"
javac -J-Xmx8g --release 17 -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$OUT/classes" -cp "$OUT/classes:$CP" \
  @"$OUT/sources.txt" > "$OUT/javac.log" 2>&1
python3 - "$OUT" <<'PY'
import re, sys, collections
out = sys.argv[1]; c = collections.Counter()
def pkg(path):
    for root in ("src/main/java/", "stubs/", "generated-sources/r/"):
        if root in path:
            return path.split(root, 1)[1].rsplit("/", 1)[0].replace("/", ".")
    return path
for name, rx in (("kotlinc.log", r"^(?:e: (?:file://)?)?(\S+?\.kt):\d+:\d+: error"), ("javac.log", r"^(\S+\.java):\d+: error:")):
    try:
        for line in open(f"{out}/{name}", errors="replace"):
            m = re.match(rx, line)
            if m: c[pkg(m.group(1))] += 1
    except FileNotFoundError:
        pass
for p, n in sorted(c.items()):
    print(f"{n:6d}  {p}")
print(f"{sum(c.values()):6d}  errors in {len(c)} packages")
PY
