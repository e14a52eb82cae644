#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR that Maven resolved (ordered lists written by dependency:build-classpath),
#  2. copies the classes of each AAR (classes.jar + libs/*.jar) into target/classes
#     (compile/runtime AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#  3. runs Debian's aapt once over src/main/res + every AAR's res/ (app first = highest priority):
#     the app's R.java (--custom-package), its R.txt, the binary resource apk target/resources.ap_
#     (+ assets) and the manifest target/AndroidManifest.xml that Robolectric reads,
#  4. writes one R.java per library package: the symbols of the AAR's R.txt with the final ids,
#  5. writes a minimal BuildConfig.java (DEBUG, APPLICATION_ID, BUILD_TYPE, FLAVOR, VERSION_CODE,
#     VERSION_NAME) in the R package, unless src/main/java already has one.
# Usage: android-res.sh <project.basedir> <project.build.directory> <R package>
#                       [applicationId] [versionCode] [versionName]
# Env: AAPT (default aapt), FRAMEWORK_RES (default Debian's framework-res.apk), ANDROID_RES_VERBOSE=1
set -euo pipefail
base=$1; out=$2; rpkg=$3; app_id=${4:-}; version_code=${5:-1}; version_name=${6:-1.0}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
need() { command -v "$1" >/dev/null || { echo "android-res.sh: '$1' not found: apt-get install -y $2" >&2; exit 1; }; }
need "$AAPT" "aapt android-framework-res"; need unzip unzip
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

aardir=$out/aar; gen=$out/generated-sources/aapt
manifest=$base/src/main/AndroidManifest.xml; res=$base/src/main/res; assets=$base/src/main/assets

# Skip everything when nothing changed since the last run (keeps `mvn test` without clean fast).
stamp=$( { echo "$rpkg $app_id $version_code $version_name"
           cat "$aardir/main-aars.txt" "$aardir/test-aars.txt" "$0" 2>/dev/null
           { find "$manifest" "$res" "$assets" -type f -printf '%p %s %T@\n' 2>/dev/null || true; } | sort; } | sha1sum | cut -c1-40)
if [ -f "$aardir/stamp" ] && [ "$(cat "$aardir/stamp")" = "$stamp" ] && [ -f "$out/resources.ap_" ] \
   && [ -d "$gen" ] && [ -f "$out/classes/.aar-classes" ] && [ -f "$out/test-classes/.aar-classes" ]; then
  exit 0
fi
rm -rf "$aardir/x" "$gen" "$aardir/stamp"; mkdir -p "$aardir/x" "$gen" "$out/classes" "$out/test-classes"

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }  # ':'-separated, one line
mapfile -t main_aars < <(read_list "$aardir/main-aars.txt")
mapfile -t all_aars  < <(read_list "$aardir/test-aars.txt")

unpack() { # $1=.aar $2=dir $3=where the classes go
  mkdir -p "$2"; unzip -q -o "$1" -d "$2"
  for j in "$2/classes.jar" "$2"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
  done
  # AARs are built by aapt2; Debian's aapt (v1) rejects three aapt2-only forms:
  #   values: <id name="x"/>                         -> <item type="id" name="x"/>
  #   values: <attr format=".." name="android:foo"/> -> <attr name="android:foo"/> (in declare-styleable)
  #   layouts etc.: forward reference "@id/x"        -> "@+id/x"
  if [ -d "$2/res" ]; then
    find "$2/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    find "$2/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  fi
}

res_args=(); declare -A lib_rtxt=(); n=0
for f in "${main_aars[@]}"; do
  n=$((n+1)); d=$aardir/x/$(printf %03d $n)-$(basename "$f" .aar)
  unpack "$f" "$d" "$out/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # each library needs its own R class (with the final merged ids) unless its R.txt is empty
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$p" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then
    if [ -f "$d/R.txt" ]; then r=$d/R.txt; else r=ALL; fi          # no R.txt: give it every symbol
    lib_rtxt[$p]+="$r"$'\n'
  fi
done
for f in "${all_aars[@]}"; do   # test-scope-only AARs: classes only, no resources
  if printf '%s\n' "${main_aars[@]}" | grep -qxF "$f"; then continue; fi
  n=$((n+1)); d=$aardir/x/$(printf %03d $n)-$(basename "$f" .aar)
  unpack "$f" "$d" "$out/test-classes"
done

# "Merged" manifest = the app's manifest as AGP's merger would emit it for the app itself:
# package = applicationId, relative class names (".Foo") expanded with the original package,
# ${applicationId} placeholders replaced. (Library manifests are not merged, see notes.)
orig_pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
app_id=${app_id:-$orig_pkg}
sed -E -e "0,/package=\"${orig_pkg//./\\.}\"/s//package=\"$app_id\"/" \
       -e "s#(android:(name|targetActivity|parentActivityName|backupAgent|manageSpaceActivity)=\")\.#\1$orig_pkg.#g" \
       -e "s#\\\$\{applicationId\}#$app_id#g" "$manifest" > "$out/AndroidManifest.xml"

asset_args=(); if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
# Library R classes: by default they are written below from each AAR's R.txt (only the symbols the
# library declares, values from the app's final R.txt) - ~20x less Java to compile than aapt's
# --extra-packages, which puts ALL merged symbols in every library R. ANDROID_RES_FULL_R=1 uses that.
lib_r_args=()
if [ "${ANDROID_RES_FULL_R:-0}" = 1 ]; then
  extra=$(printf '%s\n' "${!lib_rtxt[@]}" | sort | grep -vxF "$rpkg" | paste -sd: -)
  lib_r_args=(--extra-packages "$extra")
fi
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$out/AndroidManifest.xml" -I "$FRAMEWORK_RES"
     -S "$res" "${res_args[@]}" "${asset_args[@]}"
     --custom-package "$rpkg" "${lib_r_args[@]}"
     -J "$gen" --output-text-symbols "$aardir" -F "$out/resources.ap_")
if [ "${ANDROID_RES_VERBOSE:-0}" = 1 ]; then echo "${cmd[*]}"; fi
if ! "${cmd[@]}" > "$aardir/aapt.log" 2>&1; then
  cat "$aardir/aapt.log" >&2; echo "android-res.sh: aapt failed: ${cmd[*]}" >&2; exit 1
fi
# R.java for each library package = (symbols in the AAR's R.txt) with values from the app's R.txt
if [ "${ANDROID_RES_FULL_R:-0}" != 1 ]; then
  for p in "${!lib_rtxt[@]}"; do
    [ "$p" = "$rpkg" ] && continue
    mapfile -t rtxts < <(printf '%s' "${lib_rtxt[$p]}" | sed "s#^ALL\$#$aardir/R.txt#")  # >1 AAR may share a package
    f=$gen/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
    # (symbols missing from the merge are normal: e.g. material 1.4.0's R.txt still lists appcompat
    #  1.1.0 drawables that appcompat 1.3.1 dropped; aapt --extra-packages would not have them either)
    awk -v pkg="$p" -v verbose="${ANDROID_RES_VERBOSE:-0}" '
      FNR == NR { line[$2 " " $3] = $0; next }          # app R.txt: "int anim x 0x7f010000", "int[] styleable X { .. }"
      { key = $2 " " $3
        if (!(key in line)) { if (verbose) printf "android-res.sh: %s: %s not in merged resources\n", FILENAME, key > "/dev/stderr"; next }
        if (seen[key]++) next
        if (!($2 in types)) { types[$2] = 1; order[++nt] = $2 }
        l = line[key]; t = $2; split(l, w, " ")
        if (w[1] == "int[]") { v = l; sub(/^[^{]*/, "", v); body[t] = body[t] "    public static final int[] " w[3] " = " v ";\n" }
        else body[t] = body[t] "    public static final int " w[3] " = " w[4] ";\n" }
      END { printf "/* Generated by build-tools/android-res.sh from the AAR R.txt and the app R.txt. */\npackage %s;\n\npublic final class R {\n", pkg
            for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
            print "}" }' "$aardir/R.txt" "${rtxts[@]}" > "$f"
  done
fi
rdir=$gen/${rpkg//.//}
if [ ! -f "$base/src/main/java/${rpkg//.//}/BuildConfig.java" ]; then
  cat > "$rdir/BuildConfig.java" <<JAVA
/** Generated by build-tools/android-res.sh (stands in for the Android Gradle plugin's BuildConfig). */
package $rpkg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$app_id";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
JAVA
fi
touch "$out/classes/.aar-classes" "$out/test-classes/.aar-classes"
echo "$stamp" > "$aardir/stamp"
