#!/usr/bin/env bash
# Run by Maven (generate-sources): puts every AAR's classes on the class path, compiles the app's and
# the AARs' resources with Debian's aapt into one resources apk, writes R, and tells Robolectric
# where the manifest and the resources apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.elnolin.forwatch
# R classes that the code imports besides the app's own (all share the app's one resource table)
extra_packages="com.alnorix.reader.lib com.evletix.player com.qq.e com.wangyin.wepay org.ar.rtc com.warkiz.widget com.jkgame.h5.sdk com.jaltalor.platform"

mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r"
res_args=(-S "$top/src/main/res")
asset_args=()
[ -d "$top/src/main/assets" ] && asset_args+=(-A "$top/src/main/assets")
packages=$extra_packages

for aar in $(tr ':' '\n' < "$out/aars.txt"); do
  name=$(basename "$aar" .aar)
  dir=$out/aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    # built on the old support library: run it through jetifier first
    if [[ "$aar" != */androidx/* ]] && [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac 'android/support/')" != 0 ]; then
      java -cp "$out/jetifier/*" "$top/tools/Jetify.java" "$aar" "$out/aars/$name-jetified.aar"
      rm -rf "$dir"
      unzip -q -o "$out/aars/$name-jetified.aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (API 29) knows neither android:lStar nor the <id/> tag of newer AARs
      grep -rl --include='*.xml' -e 'android:lStar' -e '<id name=' "$dir/res" | while read -r f; do
        sed -i -e '/<attr name="android:lStar"\/>/d' \
               -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
      done || true
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages $pkg"
  fi
done

gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" -F "$out/resources.ap_"

# The app's R keeps final ids; each other package's R extends its nested classes, so that
# bytecode and sources that read <package>.R.<type>.<name> find the same ids.
app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$app_r"
types=$(sed -n 's/.*public static class \([a-z_]*\) {/\1/p' "$app_r")
for pkg in $packages; do
  [ "$pkg" = "$app_package" ] && continue
  [ -f "$top/src/main/java/${pkg//.//}/R.java" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app_package.R.$t {}"; done
    echo "}"
  } > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
EOF
