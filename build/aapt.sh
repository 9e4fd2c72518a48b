#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the classpath, packages the
# app's resources and assets with the AARs' resources by Debian's aapt (target/app.apk, which the
# Robolectric tests load), generates an R class for each library package, and checks that every
# resource pinned in res/values/public.xml has the number the hand-written R.java gives it.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/generated-sources/r $t/classes $t/test-classes
res=() pkgs=()
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d $t/aar-x/$name ] && continue
  dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  # test-only AARs (Robolectric's androidx.test) reach the test classpath alone
  out=$t/classes; [ -f $t/aar/$name.aar ] || { out=$t/test-classes; unzip -qo "$dir/classes.jar" -d $out; continue; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ -d "$dir/res" ]; then
    # aapt1 takes <item type="id"> where AARs write <id>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.apk
# the hand-written R.java stays the app's R
app_r=$t/generated-sources/r/com/brirerex/gjxfmall/R.java
mv $app_r $t/aapt-R.java
fields() { awk '/class [a-z]+ /{c=$0; sub(/.*class /,"",c); sub(/ .*/,"",c)} /int [A-Za-z_0-9]+ *= *0x/{l=$0; gsub(/ /,"",l); sub(/.*int/,"",l); sub(/;.*/,"",l); print c "." l}' "$1" | sort; }
pinned=$(sed -n 's/.*<public type="\([a-z]*\)" name="\([^"]*\)".*/\1.\2=/p' src/main/res/values/public.xml)
wrong=$(comm -23 <(fields $t/aapt-R.java | grep -F "$pinned") <(fields src/main/java/com/brirerex/gjxfmall/R.java))
[ -z "$wrong" ] || { echo "pinned resources whose numbers differ from R.java: $wrong" >&2; exit 1; }
