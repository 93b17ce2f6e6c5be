// Decoder node "PhoneMask": masks the other party's number.
class PhoneMask {

    // groovy_select "<field>^PhoneMask.mask&<keep>,<count>": keeps <keep> digits, masks the next <count>
    String mask(String[] fields, Integer index, String keep, String count) {
        String no = fields[index]
        int from = keep as int
        int to = Math.min(no.length(), from + (count as int))
        if (no.length() <= from) {
            return no
        }
        return no.substring(0, from) + '*' * (to - from) + no.substring(to)
    }

    // layout map PhoneMask.smsPeer: field 1 of an SMS record, masked as mask(fields, 1, 3, 4) does
    String smsPeer(String... fields) {
        return mask(fields, 1, '3', '4')
    }
}
