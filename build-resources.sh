#!/usr/bin/env bash
# Maven's initialize step: puts the classes of every AAR on the class path (target/classes) and has Debian's aapt
# link src/main/res with the AARs' resources into R classes and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/android"
res=()
pkgs=(com.sysiq.babysdays)
for aar in "$T"/aars/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    jars=("$d"/classes.jar "$d"/libs/*.jar)
    for jar in "${jars[@]}"; do
        [ -f "$jar" ] || continue
        mkdir -p "$d/x" && unzip -q -o "$jar" -d "$d/x"
    done
    if [[ "$aar" == *flexible-adapter* ]]; then
        # compiled for Java 21 but uses only Java 8 API: lower the class-file major version to 61
        find "$d/x" -name '*.class' -exec perl -pi -0777 -e 's/\A(\xCA\xFE\xBA\xBE\x00\x00)\x00[\x3E-\x45]/$1\x00\x3D/' {} +
    fi
    [ -d "$d/x" ] && cp -r "$d/x/." "$T/classes/"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/android/resources.ap_"
