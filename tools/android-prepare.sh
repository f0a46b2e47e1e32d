#!/usr/bin/env bash
# Build step run by the pom at generate-sources: puts the classes of each AAR on the class paths and has
# Debian's aapt make R.java (for the app and every R package the code names) and the resource APK that
# Robolectric loads, then tells Robolectric where they are.
set -euo pipefail
base=$1; target=$base/target
aars=$target/aar; test_aars=$target/aar-test; exploded=$target/aar-exploded
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$exploded" "$target/generated-sources/r"

res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$exploded/$name
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  case "$name" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# AARs that only the tests bring (androidx.test:monitor and the like)
for aar in "$test_aars"/*.aar; do
  name=$(basename "$aar")
  [ -f "$aars/$name" ] && continue
  dir=$exploded/test-${name%.aar}
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/test-classes" -x 'META-INF/*'
  done
done

packages+=(com.daltedex.business com.daltedex.module_pixelpaint com.daltedex.permission com.yalantis.ucrop
  com.gbmx.aw com.qq.e com.daltedex.dialer.base.baseutil com.compat com.luck.picture.lib
  com.daltedex.lamech.hmswrap com.daltedex.ezdist com.daltedex.eden com.eldedor.android.mediation.impl.bd)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.game.matrix_crazygame
PROPS
