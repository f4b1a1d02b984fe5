#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs that Maven copied
# into $1/aars, puts their classes on the class path, runs Debian's aapt to make R and the
# resources package, and tells Robolectric where that package is.
set -euo pipefail
out=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
pkg=tools.photo.video.apps.findlossphone
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # $1 = aar folder, $2 = class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$1/x/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
            done
        fi
    done
}
unpack "$out/aars/main" "$out/classes"
unpack "$out/aars/test" "$out/test-classes"

# First -S wins with aapt v1: the app, then dependents before their dependencies.
res=(-S "$base/src/main/res") packages=()
for name in design appcompat recyclerview cardview ''; do
    for dir in "$out"/aars/main/x/*"$name"*; do
        [ -d "$dir" ] || continue
        case " ${packages[*]-} " in *" $dir "*) continue;; esac
        packages+=("$dir")
    done
done
extra=()
for dir in "${packages[@]}"; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -F "$out/resources.ap_"
# The first commit keeps its own Manifest.java; aapt's copy of it would be a second class of one name.
rm -f "$out/generated-sources/r/${pkg//.//}/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
