#!/usr/bin/env bash
# Usage: android-prepare.sh <app-package> <AndroidManifest.xml> <app-res-dir> <target-dir> [<assets-dir>]
# Needs: aapt + /usr/share/android-framework-res/framework-res.apk (apt-get install aapt android-framework-res),
#        unzip (or the JDK's jar). Input: <target>/aars/{main,test}/*.aar (maven-dependency-plugin copy-dependencies).
# Output: <target>/aars/{main,test}/<aar>/ unpacked; AAR classes in <target>/classes and <target>/test-classes;
#         <target>/generated-sources/aapt/**/R.java (app + each library package with resources);
#         <target>/resources.ap_; <target>/test-classes/com/android/tools/test_config.properties (Robolectric).
set -euo pipefail
pkg=$1 manifest=$2 appres=$3 target=$4 assets=${5:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-prepare: needs $AAPT and $FRAMEWORK_RES: apt-get install aapt android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dest-dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$(realpath "$1")"); fi
}

shopt -s nullglob
unpack_aars() { # unpack_aars <aar-dir> <classes-dir>
  local aar d
  for aar in "$1"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"; extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do extract "$j" "$2"; done
    # AARs are built with aapt2; rewrite the aapt2-only forms they use for aapt (v1):
    #   <id name="x"/>  -> <item type="id" name="x"/>;  <attr name="android:x" format="..."/> -> no format;
    #   forward references "@id/x" in layouts etc. -> "@+id/x"
    for v in "$d"/res/values*/*.xml; do
      sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$v"
    done
    for x in "$d"/res/*/*.xml; do
      case $x in */res/values*) ;; *) sed -i -e 's#"@id/#"@+id/#g' "$x";; esac
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_aars "$target/aars/main" "$target/classes"
unpack_aars "$target/aars/test" "$target/test-classes"

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$FRAMEWORK_RES" -S "$appres")
[ -n "$assets" ] && [ -d "$assets" ] && args+=(-A "$assets")
extra=()
for lib in "$target"/aars/main/*/; do
  lib=${lib%/}
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  # a library needs an R class of its own only if it has resources (non-empty R.txt)
  if [ -s "$lib/R.txt" ] || { [ ! -e "$lib/R.txt" ] && [ -d "$lib/res" ]; }; then
    p=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)")
rdir=$target/generated-sources/aapt apk=$target/resources.ap_
rm -rf "$rdir"; mkdir -p "$rdir" "$target/test-classes/com/android/tools"
"$AAPT" "${args[@]}" -J "$rdir" -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
echo "android-prepare: $(ls "$target"/aars/main/*.aar | wc -l)+$(ls "$target"/aars/test/*.aar | wc -l) AARs, $(find "$rdir" -name R.java | wc -l) R.java, $apk"
