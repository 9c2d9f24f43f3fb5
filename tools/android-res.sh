#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes on the class paths, patches the aapt2-only syntax in their resources, and runs Debian's aapt
# to make the R classes and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PKG=${1:?app package}; EXTRA=${2:-}
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar/x $T/aar/xtest $T/aar-jars $T/classes $T/test-classes $T/generated-sources/r $T/merged-assets

explode() { # $1 aar, $2 dir
  [ -d "$2" ] && [ "$2" -nt "$1" ] && return 0
  rm -rf "$2"; mkdir -p "$2"; unzip -q -o "$1" -d "$2"
  local r="$2/res"
  if [ -d "$r" ]; then
    # aapt1 takes no <id name=".."/>, no format on android: attrs inside a styleable, no forward @id references.
    find "$r" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr [^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g; s#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' {} +
    find "$r" -name '*.xml' ! -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
}

for a in $T/aar/main/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/x/$n; explode "$a" "$d"
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/aar-jars/$n.jar" ]; then
    cp "$d/classes.jar" "$T/aar-jars/$n.jar"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$T/aar-jars/$n-$(basename "$j")"; done
  fi
done
for j in $T/aar-jars/*.jar; do
  m=$T/aar-jars/.$(basename "$j").done
  [ -f "$m" ] || { unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; touch "$m"; }
done
if ls $T/aar/test/*.aar >/dev/null 2>&1; then
  for a in $T/aar/test/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/xtest/$n
    [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$a" -d "$d"; [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'; }
  done
fi

# aapt arguments: the app's res first (it wins), then each library's, alphabetically.
args=(-S src/main/res); pkgs=$EXTRA
for d in $T/aar/x/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
pkgs=${pkgs#:}
[ "$(cat $T/aapt-extra-packages.txt 2>/dev/null)" = "$pkgs" ] || rm -f $T/resources.ap_
echo "$pkgs" > $T/aapt-extra-packages.txt

stamp=$T/resources.ap_
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $( [ -d src/main/assets ] && echo src/main/assets ) $T/aar/x -newer $stamp -print -quit)" ]; then
  echo "aapt: up to date"
else
  rm -rf $T/merged-assets; mkdir -p $T/merged-assets
  for d in $T/aar/x/*/assets; do [ -d "$d" ] && cp -r "$d"/. $T/merged-assets/; done
  [ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${args[@]}" \
    -A $T/merged-assets --extra-packages "$pkgs" -I $FW -F $T/resources.ap_.tmp
  mv $T/resources.ap_.tmp $T/resources.ap_
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
P
