#!/usr/bin/env bash
# Unpacks the app's AAR dependencies and runs Debian's aapt (v1) once over the app's res/ and every AAR's res/.
#   $1 project basedir   $2 build directory (target)
#   $3 file written by dependency:build-classpath: the AARs, ':'-separated, in Maven's resolution order
#   $4 directory for the generated R.java files   $5 resources APK to write
# Every AAR is unzipped once into <target>/aar/<name>/, its classes.jar (and libs/*.jar) into <target>/classes
# (so javac, surefire and Robolectric see them like the app's own classes); aapt writes R.java for the app's
# package and for every AAR's package (--extra-packages), all with the same ids, and the resources APK
# (with src/main/assets) that Robolectric loads.
set -euo pipefail
base=$1 build=$2 list=$3 rdir=$4 apk=$5
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aardir=$build/aar classes=$build/classes
mkdir -p "$aardir" "$classes" "$rdir" "$(dirname "$apk")"

res_args=() pkgs=()
IFS=':' read -r -a aars < "$list" || true
for f in "${aars[@]}"; do
  [ -n "$f" ] || continue
  d=$aardir/$(basename "$f" .aar)
  if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$classes"; fi
    done
    # aapt v1 knows <item type="id" name="x"/> but not the short <id name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.stamp"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done

# first -S wins: the app's res, then the AARs in Maven's order
cmd=("$aapt" package -f -m --auto-add-overlay --no-crunch
     -M "$base/src/main/AndroidManifest.xml"
     -I "$framework"
     -S "$base/src/main/res" "${res_args[@]}"
     -J "$rdir" -F "$apk")
if [ -d "$base/src/main/assets" ]; then cmd+=(-A "$base/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then cmd+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
printf '%q ' "${cmd[@]}" > "$build/aapt-command.txt"; echo >> "$build/aapt-command.txt"
"${cmd[@]}"
